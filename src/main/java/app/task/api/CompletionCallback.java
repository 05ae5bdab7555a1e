/*
 * Listener with three no-argument hooks: complete, fail and close.
 */
package app.task.api;

public interface CompletionCallback {

    /**
     * 完成时回调
     **/
    void onComplete();

    /**
     * 失败时回调
     */
    void onFail();

    /**
     * 关闭时回调
     */
    void onClose();
}
