package com.eltevio.ibama_children;

/**
 * 应用的环信数据模型, 由 IbmHXSDKHelper 创建, 通过 HXSDKHelper.getModel() 取得.
 */
public class IbmHXSDKModel {
}
