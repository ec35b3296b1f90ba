package com.brabedex.doufu.ui.activity;


/** Full-screen images: shows the image addresses and sizes its extras carry. */
public class NewFullScreenImageActivity extends LegacyPageActivity {
}
