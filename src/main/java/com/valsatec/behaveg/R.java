package com.valsatec.behaveg;

public final class R {
    private R() {}
}
