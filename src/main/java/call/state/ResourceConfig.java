/*
 * Holds a drawable icon ID and a string title ID on one shared instance, where -1 marks an ID that
 * was never set. The fields are public and mutable, so the getters return whatever value a caller
 * last assigned.
 */
package call.state;

import androidx.annotation.DrawableRes;
import androidx.annotation.StringRes;

/**
 * 资源配置类，保存图标资源和标题资源的标识符。
 */
public class ResourceConfig {

    /**
     * 单例
     */
    public final static ResourceConfig INSTANCE = new ResourceConfig();
    /**
     * 图标资源的资源id
     */
    public @DrawableRes
    int iconRes = -1;

    /**
     * 标题资源的资源id
     */
    public @StringRes
    int titleRes = -1;

    /**
     * 获取单例实例
     *
     * @return ResourceConfig实例
     */
    public static ResourceConfig getInstance() {
        return INSTANCE;
    }

    /**
     * 获取图标资源的资源id
     *
     * @return 图标资源的资源id
     */
    public @DrawableRes int getIconRes() {
        return iconRes;
    }

    /**
     * 获取标题资源的资源id
     *
     * @return 标题资源的资源id
     */
    public @StringRes
    int getTitleRes() {
        return titleRes;
    }
}
