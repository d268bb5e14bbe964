package component;

import config.ConfigurableBase;

/** 标识性基类 */
public abstract class UiComponent extends ConfigurableBase {

}
