package com.alroro.upclspotbilling.mNewAmigo;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;

import com.lvrenyang.io.BTPrinting;
import com.lvrenyang.io.IOCallBack;
import com.lvrenyang.io.Pos;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the Amigo printer link for ConnectBluetoothActivity. Its work thread connects over Bluetooth and runs
 * the print commands in the order they are handed over, and tells every registered handler the outcome:
 * 100005 with arg1 1 (connected) or 0 after connectBt, and command + 1 after each command with arg1 1 (done)
 * or 0 (failed); a text command marked "End" answers 15 once that last text of the job is written.
 * Commands and their Bundle keys:
 * 100100 write bytes (bytespara1, intpara1 offset, intpara2 length); 100108 picture (parce1 bitmap,
 * intpara1 width in dots, intpara2 binarisation); 100110 text (strpara1 text, strpara2 encoding, intpara1 x,
 * intpara2 width times, intpara3 height times, intpara4 font, intpara5 style, End); 100112 align (intpara1);
 * 100114 default line spacing; 100116 right character spacing (intpara1).
 */
public class WorkService extends Service {
    static final int MSG_CONNECT_RESULT = 100005;
    static final int CMD_WRITE = 100100;
    static final int CMD_PRINT_PICTURE = 100108;
    static final int CMD_TEXT = 100110;
    static final int CMD_ALIGN = 100112;
    static final int CMD_LINE_HEIGHT = 100114;
    static final int CMD_RIGHT_SPACING = 100116;
    static final int END_WRITTEN = 15;

    public static WorkThread workThread = null;
    public static IOCallBack cb = null;
    private static final List<Handler> targetsHandler = new ArrayList<>();

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        workThread = new WorkThread(getApplicationContext());
        workThread.start();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        workThread.disconnectBt();
        workThread.quitSafely();
        workThread = null;
    }

    public static void addHandler(Handler handler) {
        synchronized (targetsHandler) {
            if (!targetsHandler.contains(handler))
                targetsHandler.add(handler);
        }
    }

    public static void delHandler(Handler handler) {
        synchronized (targetsHandler) {
            targetsHandler.remove(handler);
        }
    }

    private static void notifyHandlers(int what, int arg1) {
        synchronized (targetsHandler) {
            for (Handler handler : targetsHandler) {
                handler.sendMessage(handler.obtainMessage(what, arg1, 0));
            }
        }
    }

    public static class WorkThread extends HandlerThread {
        private final Context context;
        private final BTPrinting bt = new BTPrinting();
        private final Pos pos = new Pos();
        private Handler handler;

        WorkThread(Context context) {
            super("WorkThread");
            this.context = context;
            // The callback is looked up at each event, since each print screen installs its own.
            bt.SetCallBack(new IOCallBack() {
                @Override
                public void OnOpen() {
                    if (cb != null) cb.OnOpen();
                }

                @Override
                public void OnClose() {
                    if (cb != null) cb.OnClose();
                }
            });
            pos.Set(bt);
        }

        private synchronized Handler handler() {
            if (handler == null)
                handler = new Handler(getLooper());
            return handler;
        }

        public boolean isConnected() {
            return bt.IsOpened();
        }

        public void connectBt(String mac) {
            handler().post(() -> notifyHandlers(MSG_CONNECT_RESULT, bt.Open(mac, context) ? 1 : 0));
        }

        public void disconnectBt() {
            handler().post(bt::Close);
        }

        public void handleCmd(int cmd, Bundle data) {
            handler().post(() -> {
                boolean done;
                switch (cmd) {
                    case CMD_WRITE:
                        done = bt.Write(data.getByteArray("bytespara1"), data.getInt("intpara1"),
                                data.getInt("intpara2")) == data.getInt("intpara2");
                        break;
                    case CMD_PRINT_PICTURE:
                        done = pos.POS_PrintPicture((Bitmap) data.getParcelable("parce1"),
                                data.getInt("intpara1"), data.getInt("intpara2"));
                        break;
                    case CMD_TEXT:
                        done = pos.POS_S_TextOut(data.getString("strpara1"), data.getString("strpara2"),
                                data.getInt("intpara1"), data.getInt("intpara2"), data.getInt("intpara3"),
                                data.getInt("intpara4"), data.getInt("intpara5"));
                        if (done && data.getBoolean("End")) {
                            notifyHandlers(cmd + 1, END_WRITTEN);
                            return;
                        }
                        break;
                    case CMD_ALIGN:
                        done = pos.POS_S_Align(data.getInt("intpara1"));
                        break;
                    case CMD_LINE_HEIGHT:
                        done = pos.POS_SetDefaultLineHeight();
                        break;
                    case CMD_RIGHT_SPACING:
                        done = pos.POS_SetRightSpacing(data.getInt("intpara1"));
                        break;
                    default:
                        return;
                }
                notifyHandlers(cmd + 1, done ? 1 : 0);
            });
        }
    }
}
