/*
 * Returns a new ZipArchiveExtractor on every call.
 */
package rendaria;

public final class ZipExtractorFactory {
    public ZipExtractor createZipExtractor() {
        return new ZipArchiveExtractor();
    }
}
