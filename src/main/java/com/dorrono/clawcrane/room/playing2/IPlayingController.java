/*
 * Contract for a game controller: start and stop act on a started game and report through
 * promises, send passes a string message, and the integer constants number the direction,
 * direction-stop and claw commands from 1 to 9.
 */
package com.dorrono.clawcrane.room.playing2;

import com.dorrono.clawcrane.bean.GameStartBean;

import me.galterix.utils.async.Promise;

public interface IPlayingController {

    String NAME_FRONT = "f";
    String NAME_BACK = "b";
    String NAME_LEFT = "l";
    String NAME_RIGHT = "r";

    int B_CMD = 1;
    int F_CMD = 2;
    int L_CMD = 3;
    int R_CMD = 4;
    int CLAW_CMD = 5;
    int B_STOP_CMD = 6;
    int F_STOP_CMD = 7;
    int L_STOP_CMD = 8;
    int R_STOP_CMD = 9;


    Promise<Void> start(GameStartBean bean);

    Promise<Void> stop();

    void send(String msg);

}
