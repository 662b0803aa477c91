package com.selvivel.ai.skill;

import com.selvivel.ai.EotsSkillGoal;

/**
 * One combat choreography, ticked manually by {@link com.selvivel.ai.EotsSkillGoal}. {@link #t} is the number of ticks
 * since the skill started; {@link #st} is ticks since the current state (reset by {@link #setState}). Skills drive
 * their segment's movement via the goal's helpers -- {@code steerToward}, {@code flyToward} / {@code fly},
 * {@code holdHeight} / {@code hover}.
 */
public abstract class EotsSkill {
    protected final EotsSkillGoal g;
    protected int t;
    protected int state;
    protected int st;
    private boolean finished;

    protected EotsSkill(EotsSkillGoal g) {
        this.g = g;
    }

    /** Called once when the skill begins (configure timing, play entry anim/sound). */
    public abstract void start();

    /** Called each tick; set movement targets and fire via the controller helpers. */
    protected abstract void tick();

    /** Called once when the skill ends (e.g. close the mouth). */
    public void stop() {
    }

    /** Advances the skill one tick. */
    public final void tickSkill() {
        // t and st advance after tick(), so the first tick of a skill sees t == 0.
        tick();
        t++;
        st++;
    }

    protected void setState(int s) {
        this.state = s;
        // Set to -1 so that when this is called from inside tick(), the increment in tickSkill
        // makes the next tick of the new state see st == 0.
        this.st = -1;
    }

    protected void finish() {
        finished = true;
    }

    public boolean isFinished() {
        return finished;
    }
}
