package com.sysavan.zhantoefl.bean;

/**
 * 注册时上传头像的返回结果，与 UserAvatarBean 同一接口（avatar/upload）
 */
public class UserAvatar extends UserAvatarBean {
}
