package com.brabedex.doufu.constant

/** The dialing codes offered by the area-code picker: country or region name and its code. */
val AREA_CODE_LIST: MutableList<AreaCode> = mutableListOf(
    AreaCode("中国大陆", 86),
    AreaCode("中国香港", 852),
    AreaCode("中国澳门", 853),
    AreaCode("中国台湾", 886),
    AreaCode("美国", 1),
    AreaCode("加拿大", 1),
    AreaCode("英国", 44),
    AreaCode("法国", 33),
    AreaCode("德国", 49),
    AreaCode("意大利", 39),
    AreaCode("西班牙", 34),
    AreaCode("俄罗斯", 7),
    AreaCode("日本", 81),
    AreaCode("韩国", 82),
    AreaCode("新加坡", 65),
    AreaCode("马来西亚", 60),
    AreaCode("泰国", 66),
    AreaCode("越南", 84),
    AreaCode("菲律宾", 63),
    AreaCode("印度尼西亚", 62),
    AreaCode("印度", 91),
    AreaCode("澳大利亚", 61),
    AreaCode("新西兰", 64),
    AreaCode("巴西", 55),
    AreaCode("墨西哥", 52),
    AreaCode("南非", 27),
    AreaCode("阿联酋", 971)
)
