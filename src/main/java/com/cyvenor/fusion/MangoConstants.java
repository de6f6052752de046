/*
 * String parameter names, annotated KeepIt, for a common area id and for the platform app id and
 * area id passed as initialization extension parameters.
 */
package com.cyvenor.fusion;

import com.cyvenor.fusion.common.annotation.KeepIt;

public interface MangoConstants {

    /** 通用AreaId参数 */
    @KeepIt
    public static final String MANGO_AREA_ID = "areaId";

    /** 平台初始化扩展参数 appId */
    @KeepIt
    public static final String MANGO_PLATFORM_INITIALIZE_EXTENSION_APP_ID = "platformAppId";
    /** 平台初始化扩展参数 areaId */
    @KeepIt
    public static final String MANGO_PLATFORM_INITIALIZE_EXTENSION_AREA_ID = "platformAreaId";
}
