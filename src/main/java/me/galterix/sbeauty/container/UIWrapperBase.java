/*
 * Implemented by each activity or fragment container so modules can reach its view and UIHelper
 * and receive forwarded lifecycle callbacks.
 */
package me.galterix.sbeauty.container;

import android.content.ComponentCallbacks;
import android.view.View;

/**
 * 每一个界面容器需要实现此功能类，方便内部UI对象模块访问原数据
 */

public interface UIWrapperBase
        extends ComponentCallbacks
        , UICompat.OnRequestActivityResultCallback
        , UICompat.OnRequestPermissionsResultCallback
        , UICompat.OnSaveInstanceStateCallback
        , UICompat.StartActivityCallback {

    View getView();
    UIHelper getUIHelper();
}
