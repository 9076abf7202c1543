package com.dorrono.libs.basiclib;

public final class R {
}
