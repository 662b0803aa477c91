/*
 * Lists the boss skills a head can choose, each with its config section, a big flag, a melee flag
 * and a constructor that EotsSkillGoal.start calls. pick reads enabled, weight, minStage and
 * readiness through config; big skills run on only one head at a time, and melee skills are the
 * only ones offered on low starts and trigger lingering afterwards. ROAR has no config, so pick
 * never offers it: it runs only via the brain's pending roar, sets no cooldown, and its damage()
 * is 0.
 */
package com.selvivel.ai;

import com.selvivel.ai.skill.CrescentBladeSkill;
import com.selvivel.ai.skill.EotsSkill;
import com.selvivel.ai.skill.GaleCoilSkill;
import com.selvivel.ai.skill.GaleVolleySkill;
import com.selvivel.ai.skill.RoarSkill;
import com.selvivel.ai.skill.ScaleRainSkill;
import com.selvivel.ai.skill.SerpentTrailSkill;
import com.selvivel.ai.skill.ShatterCrystalSkill;
import com.selvivel.ai.skill.ShedTornadoSkill;
import com.selvivel.ai.skill.SkyRendSkill;
import com.selvivel.ai.skill.StormCollapseSkill;
import com.selvivel.ai.skill.WindLanceSkill;
import com.selvivel.ai.skill.WindPrismSkill;
import com.selvivel.config.EotsConfig;

import java.util.function.Function;

/** Weights are runtime table weights; minStage gates a skill by boss stage. */
public enum SkillType {
    SKY_REND(EotsConfig.SKY_REND, false, true, SkyRendSkill::new),
    SHATTER_CRYSTAL(EotsConfig.SHATTER_CRYSTAL, false, false, ShatterCrystalSkill::new),
    GALE_COIL(EotsConfig.GALE_COIL, true, true, GaleCoilSkill::new),
    CRESCENT_BLADE(EotsConfig.CRESCENT_BLADE, false, false, CrescentBladeSkill::new),
    SERPENT_TRAIL(EotsConfig.SERPENT_TRAIL, false, false, SerpentTrailSkill::new),
    SCALE_RAIN(EotsConfig.SCALE_RAIN, true, false, ScaleRainSkill::new),
    GALE_VOLLEY(EotsConfig.GALE_VOLLEY, false, false, GaleVolleySkill::new),
    WIND_LANCE(EotsConfig.WIND_LANCE, false, false, WindLanceSkill::new),
    WIND_PRISM(EotsConfig.WIND_PRISM, true, false, WindPrismSkill::new),
    SHED_TORNADO(EotsConfig.SHED_TORNADO, true, false, ShedTornadoSkill::new),
    STORM_COLLAPSE(EotsConfig.STORM_COLLAPSE, true, true, StormCollapseSkill::new),
    ROAR(null, true, false, RoarSkill::new);

    public final EotsConfig.SkillConfig config;
    /**
     * A big skill claims the brain's bigOwner, which blocks every other big skill until that head
     * stops.
     */
    public final boolean big;
    /** Melee skill: allowed on low starts, and followed by lingering near the target. */
    public final boolean melee;
    /**
     * Each factory receives the goal, so the new skill can use its shared helpers and the head's
     * state.
     */
    private final Function<EotsSkillGoal, EotsSkill> factory;

    SkillType(EotsConfig.SkillConfig config, boolean big, boolean melee,
              Function<EotsSkillGoal, EotsSkill> factory) {
        this.config = config;
        this.big = big;
        this.melee = melee;
        this.factory = factory;
    }

    public EotsSkill create(EotsSkillGoal goal) { return factory.apply(goal); }
    /**
     * Returns 0 for entries without config, which here is only ROAR.
     */
    public double damage() { return config == null ? 0 : config.damageMultiplier.get(); }
}
