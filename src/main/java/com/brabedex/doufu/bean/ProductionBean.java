package com.brabedex.doufu.bean;

import java.io.Serializable;

/** A work that can receive flowers and gifts (the gift and flower screens read these). */
public interface ProductionBean extends Serializable {

    String getId();

    String getObject_type();

    UserBean getUser();
}
