/*
 * Shared static slot for the Lua callback that photo results are delivered to.
 */
package com.lexun.game.cocos2dx;

public class GameServerManager {

    /** 拍照或选图后接收图片路径的lua回调，由引擎在打开相机/相册前设置 */
    public static int mPickPhotoCallBack;
}
