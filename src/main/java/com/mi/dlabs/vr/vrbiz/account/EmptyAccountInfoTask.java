/*
 * Extends a passport library base type with a constructor and an a() override that both do
 * nothing.
 */
package com.mi.dlabs.vr.vrbiz.account;

final class EmptyAccountInfoTask extends com.xiaomi.passport.d.b_2.b_3
{

    EmptyAccountInfoTask(VRAccountManager vraccountmanager)
    {
    }

    @Override
    protected final void a()
    {
    }
}
