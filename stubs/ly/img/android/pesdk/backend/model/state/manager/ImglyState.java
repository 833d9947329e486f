/* Stand-in for the photo-editor SDK core's ImglyState: a state model of one editor, bound to that editor's StateHandler. */
package ly.img.android.pesdk.backend.model.state.manager;

import kotlin.jvm.JvmClassMappingKt;
import kotlin.reflect.KClass;
import ly.img.android.Feature;
import ly.img.android.IMGLYProduct;
import ly.img.android.SdkEnvironment;

public abstract class ImglyState {
    private StateHandler stateHandler;

    /** The StateHandler that takes this model binds it to its editor. */
    public void onBind(StateHandler stateHandler) {
        this.stateHandler = stateHandler;
    }

    public StateHandler getStateHandler() {
        return stateHandler;
    }

    /** The product of the editor this model belongs to; the photo editor while it is unbound. */
    public IMGLYProduct getProduct() {
        return stateHandler == null ? IMGLYProduct.PESDK : stateHandler.getProduct();
    }

    protected void dispatchEvent(String event) {
        if (stateHandler != null) {
            stateHandler.dispatch(event);
        }
    }

    /** Answered by the licence of this model's product. */
    public boolean hasFeature(Feature feature) {
        return SdkEnvironment.hasFeature(getProduct(), feature);
    }

    public <T extends ImglyState> T getStateModel(Class<T> type) {
        return stateHandler.getStateModel(type);
    }

    public <T extends ImglyState> T getStateModel(KClass<T> type) {
        return getStateModel(JvmClassMappingKt.getJavaClass(type));
    }
}
