package com.tencent.imsdk;

import java.util.concurrent.LinkedBlockingDeque;

/**
 * Stand-in for the Tencent IM SDK's bounded blocking deque: the JDK's LinkedBlockingDeque.
 */
public class MyLinkedBlockingDeque<E> extends LinkedBlockingDeque<E> {
    public MyLinkedBlockingDeque(int capacity) {
        super(capacity);
    }
}
