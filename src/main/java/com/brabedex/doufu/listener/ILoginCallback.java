package com.brabedex.doufu.listener;

/** Told the outcome of a social sign-in (QQService.login). The QQ SDK is gone, so nothing calls it. */
public interface ILoginCallback {
}
