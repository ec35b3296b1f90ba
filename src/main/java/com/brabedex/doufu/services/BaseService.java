package com.brabedex.doufu.services;

/** Common base of the app's request services (AccountService, HomeMainServices). */
public class BaseService {
}
