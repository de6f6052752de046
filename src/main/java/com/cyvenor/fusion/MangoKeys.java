/*
 * String keys whose values are fixed 32-character hexadecimal strings, not readable words. Only
 * the comments give each key's meaning, so code on both sides must use these constants.
 */
package com.cyvenor.fusion;

public interface MangoKeys {
    // 消息Key
    public static final String KEY_MESSAGE = "2082edd82242df3734b50bd782937904";

    // 访问用户 id
    public static final String KEY_ACCESS_USER_ID = "ce463db2bfd444962835972eb8a4838e";

    // 实名认证状态
    public static final String KEY_CERTIFICATION_STATUS = "5731e529e05d65c3d92511e63b2f49cb";

    // 实名认证扩展信息
    public static final String KEY_CERTIFICATION_EXTENSION = "d590ac6819c7e8d43123ba8410219cd6";

    // 用户年龄
    public static final String KEY_CERTIFICATION_AGE = "25110edfd814c6b303b7173a3c756ad7";

    // 订单 id
    public static final String KEY_FUSION_ORDER_ID = "202a44b67fc5f29b716240e7768c061b";

    // 唯一 id
    public static final String KEY_UNIQUE_ID = "4d794d22aa2eae108c045d9fbcb1de0e";
}
