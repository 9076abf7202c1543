package com.dorrono.lib.updatemanagerlib;

import com.dorrono.lib.updatemanagerlib.callback.CheckCallback;

/**
 * Android应用更新接口
 * <p>
 * Step1: 先创建 IUpdate
 * <p>
 * Step2: 更新检测时，再调用onCheckVersion方法
 * <p>
 * Step3: 不再使用时，调用onDestroy销毁IUpdate
 */
public interface IUpdate {
    void onCheckVersion(String url, CheckCallback callback);

    void onStartDownload(VersionInfo info);

    void onDestroy();
}
