package app.image.impl;

import android.content.Context;

import app.image.g;
import app.image.h;
import app.image.i;
import app.image.j;
import d.c.a.m.r.k;
import d.c.a.q.a_2;
import d.c.a.q.d_2;

import java.util.ArrayList;

/**
 * Overrides narrow return types to AppRequestBuilder so chained calls keep the transcode type.
 */
public class AppRequestBuilder<TranscodeType> extends h implements Cloneable {

    public AppRequestBuilder(
            d.c.a.c_2 glide,
            i requestManager,
            Class transcodeClass,
            Context context) {
        super(glide, requestManager, transcodeClass, context);
    }

    @Override
    public a_2 a(a_2 other) {
        return (AppRequestBuilder<TranscodeType>) super.x_3(other);
    }

    @Override
    public Object clone() {
        return c_5();
    }

    @Override
    public a_2 k() {
        return (AppRequestBuilder<TranscodeType>) super.k();
    }

    @Override
    public AppRequestBuilder<TranscodeType> c_5() {
        return (AppRequestBuilder<TranscodeType>) super.c_5();
    }

    @Override
    public a_2 q(d.c.a.m.k option, Object item) {
        return (AppRequestBuilder<TranscodeType>) super.q(option, item);
    }

    @Override
    public a_2 s(boolean value) {
        return (AppRequestBuilder<TranscodeType>) super.s(value);
    }

    @Override
    public a_2 n(int width, int height) {
        return (AppRequestBuilder<TranscodeType>) super.n(width, height);
    }

    @Override
    public a_2 i() {
        return (AppRequestBuilder<TranscodeType>) super.i();
    }

    @Override
    public a_2 v(boolean value) {
        return (AppRequestBuilder<TranscodeType>) super.v(value);
    }

    @Override
    public a_2 r(d.c.a.m.j option) {
        return (AppRequestBuilder<TranscodeType>) super.r(option);
    }

    @Override
    public a_2 e(k strategy) {
        return (AppRequestBuilder<TranscodeType>) super.e(strategy);
    }

    @Override
    public a_2 d(Class typeClass) {
        return (AppRequestBuilder<TranscodeType>) super.d(typeClass);
    }

    @Override
    public a_2 j() {
        return (AppRequestBuilder<TranscodeType>) super.j();
    }

    @Override
    public h w(d_2 item){
        if (item != null) {
            if (this.Q == null) {
                this.Q = new ArrayList<>();
            }
            Q.add(item);
        }

        return this;
    }

    @Override
    public h F(j transitionOptions){
        super.F(transitionOptions);
        return this;
    }
    @Override
    public h C(Integer someObject){
        return (AppRequestBuilder<TranscodeType>) super.C(someObject);
    }
    @Override
    public a_2 m(int size){
        return (AppRequestBuilder<TranscodeType>) n(size, size);
    }
    @Override
    public a_2 f(d.c.a.m.t.c.k resourceType){
        return (AppRequestBuilder<TranscodeType>) super.f(resourceType);
    }
    @Override
    public h D(Object someObject){
        P = someObject;
        S = true;
        return this;
    }

    @Override
    public a_2 o(g value){
        return (AppRequestBuilder<TranscodeType>) super.o(value);
    }

    @Override
    public h x_3(a_2 other) {
        return (AppRequestBuilder<TranscodeType>) super.x_3(other);
    }
}
