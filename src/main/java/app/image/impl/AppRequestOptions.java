package app.image.impl;

import app.image.g;
import d.c.a.m.j;
import d.c.a.m.r.k;
import d.c.a.q.a_2;
import d.c.a.q.e_2;

/**
 * Every override only narrows the result to AppRequestOptions so chained calls keep this type.
 */
public final class AppRequestOptions extends e_2 implements Cloneable {
    /**
     * Merges another options object into this one and returns this type for chaining.
     */
    public AppRequestOptions applyOptions(a_2<?> other) {
        return (AppRequestOptions) super.a(other);
    }

    @Override
    public Object clone() {
        return (AppRequestOptions) super.c_5();
    }

    @Override
    public a_2 k() {
        return (AppRequestOptions) super.k();
    }

    @Override
    public a_2 c_5() {
        return (AppRequestOptions) super.c_5();
    }

    @Override
    public a_2 q(d.c.a.m.k option, Object item) {
        return (AppRequestOptions) super.q(option, item);
    }

    @Override
    public a_2 s(boolean value) {
        return (AppRequestOptions) super.s(value);
    }

    @Override
    public a_2 n(int width, int height) {
        return (AppRequestOptions) super.n(width, height);
    }

    @Override
    public a_2 i() {
        return (AppRequestOptions) super.i();
    }

    @Override
    public a_2 v(boolean value) {
        return (AppRequestOptions) super.v(value);
    }

    @Override
    public a_2 r(j option) {
        return (AppRequestOptions) super.r(option);
    }

    @Override
    public a_2 e(k priority) {
        return (AppRequestOptions) super.e(priority);
    }

    @Override
    public a_2 d(Class typeClass) {
        return (AppRequestOptions) super.d(typeClass);
    }

    @Override
    public a_2 h(){
        this.D = true;
        return this;
    }

    @Override
    public a_2 a(a_2 other) {
        return (AppRequestOptions) super.a(other);
    }

    @Override
    public a_2 j() {
        return (AppRequestOptions) super.j();
    }

    @Override
    public a_2 f(d.c.a.m.t.c.k priority) {
        return (AppRequestOptions) super.f(priority);
    }

    @Override
    public a_2 b() {
        return (AppRequestOptions) super.b();
    }

    @Override
    public a_2 o(g priority) {
        return (AppRequestOptions) super.o(priority);
    }
}
