/*
 * Interface for route targets that take their arguments as a Bundle through jump.
 */
package com.mi.dlabs.vr.vrbiz.router;

import android.os.Bundle;

public interface IRouteHost {
    void jump(Bundle bundle);
}
