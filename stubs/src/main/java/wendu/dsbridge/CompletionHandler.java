// Stand-in for DSBridge's (wendu.dsbridge) completion of an asynchronous call from the page.
package wendu.dsbridge;

public interface CompletionHandler<T> {
    /**
     * Unlike DSBridge's handler, this one cannot pass back a result or progress data.
     */
    void complete();
}
