package ads2;

import callback.ValueCallback;

/**
 * 广告控制器统一接口
 */
public interface AdController {

    // 获取广告可用性状态
    boolean isAdAvailable();

    // 显示广告，并传入回调处理结果
    boolean showAd(ValueCallback<Boolean> callback);

    // 判断广告是否已加载完成
    boolean isLoaded();

    // 加载广告
    void loadAd();
}
