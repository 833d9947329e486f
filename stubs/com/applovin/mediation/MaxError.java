// Stand-in for the AppLovin MAX SDK's error (com.applovin.mediation.MaxError).
package com.applovin.mediation;

public final class MaxError {

    /** The stand-in's one failure: no ad can be served for an empty ad unit id. */
    public static final int NO_FILL = 204;

    private final int code;
    private final String message;
    private final MaxAdWaterfallInfo waterfall;

    public MaxError(int code, String message, MaxAdWaterfallInfo waterfall) {
        this.code = code;
        this.message = message;
        this.waterfall = waterfall;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    /** The stand-in mediates no outside network, so no network error lies behind its own. */
    public int getMediatedNetworkErrorCode() {
        return 0;
    }

    public String getMediatedNetworkErrorMessage() {
        return "";
    }

    public MaxAdWaterfallInfo getWaterfall() {
        return waterfall;
    }

    @Override
    public String toString() {
        return "MaxError{code=" + code + ", message=" + message + "}";
    }
}
