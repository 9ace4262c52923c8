package app.update.listener;

/**
 * 更新弹窗按钮回调：0 确认更新，1 关闭弹窗
 */
public interface UpdateActionListener {
    void onAction(int action);
}
