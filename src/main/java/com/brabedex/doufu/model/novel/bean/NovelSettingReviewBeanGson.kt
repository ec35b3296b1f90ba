/*
 * Holds one NovelSettingReviewBean for each of eight parts of a novel's setting, as a single
 * immutable value.
 */
package com.brabedex.doufu.model.novel.bean

/**
 * Each property defaults to a fresh bean, so parts left out are never null.
 */
data class NovelSettingReviewBeanGson(
        val outline: NovelSettingReviewBean = NovelSettingReviewBean(),
        val people_setup: NovelSettingReviewBean = NovelSettingReviewBean(),
        val novel_tags: NovelSettingReviewBean = NovelSettingReviewBean(),
        val recommend_text: NovelSettingReviewBean = NovelSettingReviewBean(),
        val description: NovelSettingReviewBean = NovelSettingReviewBean(),
        val topic_title: NovelSettingReviewBean = NovelSettingReviewBean(),
        val with_image_w: NovelSettingReviewBean = NovelSettingReviewBean(),
        val with_image: NovelSettingReviewBean = NovelSettingReviewBean()
)
