// Stand-in for iFlytek speech's InitListener: the recognizer's set-up answer (0 = ready).
package com.iflytek.cloud;

public interface InitListener {
    void onInit(int code);
}
