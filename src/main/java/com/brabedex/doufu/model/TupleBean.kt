package com.brabedex.doufu.model

/** Two values handed on together. */
class TupleBean<A, B>(var obj1: A, var obj2: B)
