/*
 * Holds no fields; the constructor creates b_2, c and d with itself and keeps none of them.
 */
package io.realm.a;

import java.util.IdentityHashMap;

public final class a_2 implements com.bumptech.glide.manager.c
{

    public a_2()
    {
        new b_2(this);
        new c(this);
        new d(this);
    }

    @Override
    public final boolean equals(Object obj)
    {
        // Any two a_2 objects are equal, which agrees with the constant hash code 37 below.
        return obj instanceof a_2;
    }

    @Override
    public final int hashCode()
    {
        return 37;
    }

    static final class a_3<K>
    {

        private a_3()
        {
            new IdentityHashMap<>();
        }

        a_3(byte unused)
        {
            this();
        }
    }
}
