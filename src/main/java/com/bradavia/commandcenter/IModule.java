package com.bradavia.commandcenter;

/**
 *
 * 模块接口类
 *
 */
public interface IModule {

}
