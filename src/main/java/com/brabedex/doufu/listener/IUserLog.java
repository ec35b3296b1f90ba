package com.brabedex.doufu.listener;

/** A screen that records a user-log entry for itself. */
public interface IUserLog {
    void addUserLog();
}
