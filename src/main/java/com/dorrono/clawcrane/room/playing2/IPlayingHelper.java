/*
 * Contract for the object behind a game screen: it binds to a view, switches camera, sends
 * direction and claw commands, starts and stops the controller, connects and disconnects, and
 * changes membership, with the asynchronous steps returning promises.
 */
package com.dorrono.clawcrane.room.playing2;

import android.view.View;

import com.dorrono.clawcrane.bean.GameStartBean;

import me.galterix.utils.async.Promise;

public interface IPlayingHelper {
    void bindView(View thisView);

    boolean isFront();

    void switchCamera();

    void direction(int cmd);

    void claw();

    void reset();

    void release();

    Promise<Void> startController(GameStartBean bean);

    Promise<Void> stopController();

    Promise<Object[]> connect(GameStartBean bean);

    Promise<Object[]> disconnect();

    Promise<Void> downToNorMember();

    Promise<Void> upToVideoMember();
}
