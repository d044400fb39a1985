package com.ixtalio;

/** Automatically generated file. DO NOT MODIFY */
public final class R {
    public static final class raw {
        public static final int ixtalio_classes=0x7f080000;
    }
}
