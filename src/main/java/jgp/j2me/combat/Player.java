package jgp.j2me.combat;

import javax.microedition.lcdui.Graphics;

import jgp.j2me.control.GameEngine;
import jgp.j2me.map.AnimationPlayer;
import jgp.j2me.map.TileMap;

public class Player {
    // dimensions of the 20 x 20 pixel sprite frame
    public final static int FRAME_WIDTH = 20;
    public final static int FRAME_HEIGHT = 20;

    private final static int MAX_SPEED = 5;
    private final static int MAX_FALL_DELAY = 8;

    // current velocity of player
    private int velocityX;

    // current vertical speed of player (negative while rising)
    private int fallSpeed;

    // X-Y coordinates for the player's current world location
    public int[] position = { 40, 40 };

    // is the player currently in the air?
    private boolean airborne = false;

    // true unless a move was requested since the last update
    private boolean standing = true;    

    private boolean facingRight = true;

    // player death flag
    boolean dead = false;

    private AnimationPlayer sprite;

    // horizontal drift while standing on a slope
    private int slope = 0;    

    public Player() {
        sprite = new AnimationPlayer(1);
        // sequence 0xx: moving right
        sprite.setSequence(0, new char[] { 0, 1, 2 }, 3, true);
        // sequence 1xx: moving left
        sprite.setSequence(1, new char[] { 3, 4, 5 }, 3, true);
        // sequence 2xx: jumping right
        sprite.setSequence(2, new char[] { 6 }, 1, true);
        // sequence 3xx: jumping left
        sprite.setSequence(3, new char[] { 7 }, 1, true);
        sprite.setSequence(4, new char[] { 0, 1, 2 }, 3, true);
        sprite.setSequence(5, new char[] { 3, 4, 5 }, 3, true);
        // sequence 6xx: dying
        sprite.setSequence(6, new char[] { 8, 9 }, 3, false);        
    }

    /**
     * Reset player position/status, e.g. at level start
     * @param startX initial x position
     * @param startY initial y position
     */
    public void reset(int startX, int startY) {
        position[0] = startX;
        position[1] = startY;
        velocityX = 0;
        fallSpeed = 0;
        dead = false;
        facingRight = true;
        airborne = false;
        standing = true;
        sprite.selectSequence(0);
    }

    public void jump() {
        if (dead) {
            return;
        }
        if (!airborne) {
            fallSpeed = -10;
            airborne = true;
        }
    }

    /**
     * Start moving left
     */
    public void moveLeft() {
        if (dead) {
            return;
        }
        standing = false;
        if (velocityX > -MAX_SPEED)
        {
            --velocityX;
        }
    }

    /**
     * Start moving right
     */
    public void moveRight() {
        if (dead) {
            return;
        }
        standing = false;
        if (velocityX < MAX_SPEED) {
            ++velocityX;
        }
    }

    public void shoot() {
        if (dead) {
            return;
        }
        if (facingRight) {
            BulletManager.spawn(position[0] + 10, position[1] + 5, 9, true);
        }
        else {
            BulletManager.spawn(position[0], position[1] + 5, -9, true);
        }
    }

    /**
     * Kill the player
     */
    public void die() {
        if (dead) {
            return;
        }
        // playing death animation
        sprite.selectSequence(6);

        dead = true;
    }


    // Render
    public void render(Graphics offScreen, TileMap map) {
        sprite.draw(offScreen, position[0] - map.scroll[0], position[1] - map.scroll[1] + 1);
    }


    // World Update / Player Logic Update

    public void update(TileMap map) {
        int[] prevPos = { position[0], position[1] };
        if (dead) {
            // once the death animation has finished, a life is lost
            if (sprite.isLastFrame()) {
                // pause briefly to show the final death frame
                try {
                    Thread.sleep(100);
                }
                catch (Exception e) { }
                GameEngine.loseLife();
                return;
            }
            else {
                sprite.advance();
                return;
            }
        }

        sprite.advance();

        // move horizontally if any horizontal velocity exists
        if (standing && slope == 0) {
            velocityX = 0;
        }
        else {
            if (standing) {
                velocityX = 0;
            }
            // cleared again by the next move request
            standing = true;
            position[0] += velocityX;

            position[0] += slope;
            if (map.checkCollision(position[0], position[1], Player.FRAME_WIDTH, Player.FRAME_HEIGHT, true)) {
                position[0] -= velocityX;
                velocityX = 0;
            }
        }

        // acceleration of falling
        if (fallSpeed == 0) {
            fallSpeed = 1;
        }
        else if (fallSpeed < MAX_FALL_DELAY) {
            fallSpeed += 1;
        }

        // is player in/collided with any obstacle?
        boolean collisionBottomLeft = map.checkCollision(position[0], position[1] + fallSpeed, Player.FRAME_WIDTH / 2, Player.FRAME_HEIGHT, true);
        boolean collisionBottomRight = map.checkCollision(position[0] + Player.FRAME_WIDTH - Player.FRAME_WIDTH / 2, position[1] + fallSpeed, Player.FRAME_WIDTH / 2, Player.FRAME_HEIGHT, true);
        boolean floored = collisionBottomLeft || collisionBottomRight;

        if (floored) {
            if (collisionBottomLeft && !collisionBottomRight) {
                slope += 1;
            } //uphill
            else if (!collisionBottomLeft && collisionBottomRight) {
                slope += -1;
            } //downhill
            else {
                slope = 0;
            }  //flat.
        } else {
            slope = 0;
        }
        // while Y is at position and player is in or collides with an obstacle, nudge player up
        if (floored) {
            position[1] += fallSpeed;
            boolean collisionComputed = floored;
            while (collisionComputed) {
                position[1] -= fallSpeed;
                if (fallSpeed == -1) {
                    break;
                }
                if (fallSpeed == 1) {
                    airborne = false;
                    break;
                }
                else if (fallSpeed > 0) {
                    --fallSpeed;
                }
                else if (fallSpeed < 0) {
                    ++fallSpeed;
                }
                position[1] += fallSpeed;
                collisionComputed = map.checkCollision(position[0], position[1], Player.FRAME_WIDTH, Player.FRAME_HEIGHT, true);
            }
        }
        else {
            // nothing underfoot: falling, so no jump until landed
            airborne = true;
            position[1] += fallSpeed;
        }

        if (dead) {
            return;
        }

        // sprite selection
        int nextSpriteSequence = sprite.getSequenceIndex();
        int nextSpriteFrame = -1;

        int deltaX = position[0] - prevPos[0];
        int deltaY = position[1] - prevPos[1];

        if (deltaX > 0) {
            facingRight = true;
        }
        else if (deltaX < 0) {
            facingRight = false;
        }

        // we may be a moving/standing/jumping
        if (deltaX == 0) {
            if (nextSpriteSequence != 0 && nextSpriteSequence != 1) {
                // if we're facing right we should show the moving right sequence
                if (facingRight) {
                    nextSpriteSequence = 0;
                }
                // otherwise we should show the moving left sequence
                else {
                    nextSpriteSequence = 1;
                }
            }
            if (deltaY != 0) {
                if (Math.abs(deltaY) > 4) {
                    nextSpriteFrame = 2;
                }
                else {
                    nextSpriteFrame = 1;
                }
            }
        }
        else if (deltaY == 0 && !airborne) {
            // moving: select moving sequence based on direction
            if (facingRight) {
                nextSpriteSequence = 0;
            }
            else {
                nextSpriteSequence = 1;
            }
        }
        else {
            // jumping:
            if (facingRight) {
                nextSpriteSequence = 2;
            }
            else {
                nextSpriteSequence = 3;
            }
        }

        if (nextSpriteSequence != sprite.getSequenceIndex()) {
            sprite.selectSequence(nextSpriteSequence);
        }

        if (nextSpriteFrame != -1) {
            sprite.setFrameIndex(nextSpriteFrame);
        }
    }
}
