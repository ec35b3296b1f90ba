package com.brabedex.doufu.bean;

import java.io.Serializable;

/** Base of the items shown in the "mine" lists (my chapters, user cards...). */
public abstract class MineAbstractBean implements Serializable {
}
