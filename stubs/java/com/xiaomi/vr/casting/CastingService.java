/*
 * Stand-in for the headset's casting service (the casting app com.xiaomi.vr.casting, not available
 * here): the screens it can cast to are the displays the system reports, so on a phone with one
 * screen it lists one device; castTo makes a listed device the current projection device until
 * stopCast. Registered clients hear of each device a scan finds.
 */
package com.xiaomi.vr.casting;

import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.hardware.display.DisplayManager;
import android.os.Build;
import android.os.IBinder;
import android.os.RemoteException;
import android.view.Display;

import com.xiaomi.vr.castinginterface.Device;
import com.xiaomi.vr.castinginterface.ICastingClient;
import com.xiaomi.vr.castinginterface.ICastingService;

import java.util.ArrayList;
import java.util.List;

public class CastingService extends Service {

    /** Where the casting app's service lives, as its callers bind it. */
    public static final ComponentName COMPONENT =
            new ComponentName("com.xiaomi.vr.casting", "com.xiaomi.vr.casting.CastingService");

    private CastingBinder binder;

    @Override
    public IBinder onBind(Intent intent) {
        if (binder == null) {
            binder = new CastingBinder(this);
        }
        return binder;
    }

    /** The service's binder; the displays are read through the given context. */
    public static final class CastingBinder extends ICastingService.Stub {
        private final Context context;
        private final List<ICastingClient> clients = new ArrayList<>();
        private final List<Device> devices = new ArrayList<>();
        private Device current;

        public CastingBinder(Context context) {
            this.context = context;
        }

        @Override
        public synchronized void register(ICastingClient client) {
            clients.add(client);
        }

        @Override
        public synchronized void scan() throws RemoteException {
            DisplayManager displays = (DisplayManager) context.getSystemService(Context.DISPLAY_SERVICE);
            for (Display display : displays.getDisplays()) {
                String address = "display:" + display.getDisplayId();
                if (find(address) == null) {
                    Device device = new Device(display.getName(), address, Build.MANUFACTURER);
                    devices.add(device);
                    for (ICastingClient client : clients) {
                        client.onDeviceFound(device);
                    }
                }
            }
        }

        @Override
        public synchronized List<Device> getDevices() {
            return new ArrayList<>(devices);
        }

        @Override
        public synchronized void castTo(Device device, int bitrate, int height, int width, int fps) throws RemoteException {
            Device known = find(device.address);
            if (known == null) {
                throw new RemoteException("no such device: " + device.address);
            }
            current = known;
        }

        @Override
        public synchronized void stopCast() {
            current = null;
        }

        @Override
        public synchronized Device getCurrentProjectionDevice() {
            return current;
        }

        private Device find(String address) {
            for (Device device : devices) {
                if (device.address.equals(address)) {
                    return device;
                }
            }
            return null;
        }
    }
}
