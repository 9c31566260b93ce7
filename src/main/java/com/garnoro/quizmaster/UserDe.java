package com.garnoro.quizmaster;

/**
 * One row of the leaderboard: a contest record as Play_page and inviteDialog write it.
 */
public class UserDe {

    String id, name;
    int points, playingCount, referralPoints;

    public UserDe() {
    }

    public String getName() {
        return name;
    }

    public int getPoints() {
        return points;
    }
}
