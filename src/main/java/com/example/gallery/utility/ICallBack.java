package com.example.gallery.utility;

/** Hands a result, such as a tapped position, back to whoever asked for it. */
public interface ICallBack {
    void onComplete(Object object);
}
