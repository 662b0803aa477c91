/*
 * Defines the NeoForge configuration schema for the boss and exposes each entry as a public static
 * handle. A single builder runs once in the static initializer: it pushes a section, defines
 * entries in it with a default and an allowed range, then pops before the next section opens. The
 * shared "eots" section holds global numbers, and each skill section starts with a SkillConfig
 * block followed by that skill's own parameters. SPEC is built only after every define and the
 * final pop, so it covers all of these handles. Other code reads the values through the handles
 * and does not write them here.
 */
package com.selvivel.config;

import net.neoforged.neoforge.common.ModConfigSpec;

/**
 * 风暴之眼配置：基础数值、阶段阈值以及各技能的冷却、伤害倍率、权重和专属参数。
 */
public final class EotsConfig {
    /**
     * Assigned as the last step of the static block, so every other handle is already defined in
     * the builder when the spec is frozen.
     */
    public static final ModConfigSpec SPEC;

    public static final ModConfigSpec.BooleanValue ENABLED;
    public static final ModConfigSpec.BooleanValue ENHANCE_SUMMONED;
    public static final ModConfigSpec.DoubleValue SEGMENT_HEALTH;
    public static final ModConfigSpec.DoubleValue ATTACK_DAMAGE;
    public static final ModConfigSpec.DoubleValue KNOCKBACK_MULTIPLIER;
    public static final ModConfigSpec.DoubleValue MAX_LAUNCH_VELOCITY;
    /**
     * Both stage thresholds are fractions of health in [0, 1]. Each is range-checked on its own,
     * and this class does not compare the two.
     */
    public static final ModConfigSpec.DoubleValue STAGE_TWO_HEALTH;
    public static final ModConfigSpec.DoubleValue STAGE_THREE_HEALTH;
    public static final ModConfigSpec.IntValue ACTION_INTERVAL;
    public static final ModConfigSpec.DoubleValue STAGE_TWO_COOLDOWN_MULTIPLIER;
    public static final ModConfigSpec.DoubleValue STAGE_THREE_COOLDOWN_MULTIPLIER;
    public static final ModConfigSpec.DoubleValue STAGE_THREE_SPEED_BONUS;
    public static final ModConfigSpec.IntValue MAX_SKILL_HEADS;
    public static final ModConfigSpec.DoubleValue COMBAT_RANGE;
    public static final ModConfigSpec.IntValue SHIELD_COOLDOWN_TICKS;
    public static final ModConfigSpec.BooleanValue STAGE_ROAR;
    public static final ModConfigSpec.DoubleValue ROAR_RADIUS;
    public static final ModConfigSpec.BooleanValue DEBUG_LOGGING;
    public static final ModConfigSpec.IntValue MELEE_LINGER;
    public static final ModConfigSpec.BooleanValue LOW_MELEE_START;
    public static final ModConfigSpec.IntValue IDLE_HEIGHT;
    public static final ModConfigSpec.IntValue IDLE_HEIGHT_RANDOM;
    public static final ModConfigSpec.DoubleValue HOVER_HEIGHT;

    public static final SkillConfig SKY_REND;
    public static final ModConfigSpec.DoubleValue SKY_REND_BODY_MULTIPLIER;
    public static final ModConfigSpec.IntValue SKY_REND_WAKE_DURATION;
    public static final ModConfigSpec.IntValue SKY_REND_STUCK;
    public static final ModConfigSpec.DoubleValue SKY_REND_IMPACT_MULTIPLIER;
    public static final SkillConfig SHATTER_CRYSTAL;
    public static final ModConfigSpec.DoubleValue SHATTER_SHARD_MULTIPLIER;
    public static final ModConfigSpec.IntValue SHATTER_SHARD_COUNT;
    public static final SkillConfig GALE_COIL;
    public static final ModConfigSpec.DoubleValue GALE_COIL_RADIUS;
    public static final ModConfigSpec.DoubleValue GALE_COIL_BODY_MULTIPLIER;
    public static final ModConfigSpec.DoubleValue GALE_COIL_WALL_PULL;
    public static final SkillConfig CRESCENT_BLADE;
    public static final ModConfigSpec.IntValue CRESCENT_COUNT;
    public static final ModConfigSpec.DoubleValue CRESCENT_RANGE;
    public static final SkillConfig SERPENT_TRAIL;
    public static final ModConfigSpec.IntValue SERPENT_TRAIL_DELAY;
    public static final ModConfigSpec.DoubleValue SERPENT_TRAIL_RADIUS;
    public static final SkillConfig SCALE_RAIN;
    public static final ModConfigSpec.IntValue SCALE_RAIN_WAVES;
    public static final ModConfigSpec.IntValue SCALE_RAIN_EXTRA_MARKS;
    public static final ModConfigSpec.DoubleValue SCALE_RAIN_RADIUS;
    public static final SkillConfig GALE_VOLLEY;
    public static final ModConfigSpec.IntValue GALE_VOLLEY_COUNT;
    public static final ModConfigSpec.DoubleValue GALE_VOLLEY_HOMING;
    public static final SkillConfig WIND_LANCE;
    public static final ModConfigSpec.DoubleValue WIND_LANCE_RANGE;
    public static final ModConfigSpec.DoubleValue WIND_LANCE_SWEEP;
    public static final ModConfigSpec.IntValue WIND_LANCE_AIM;
    public static final SkillConfig WIND_PRISM;
    public static final ModConfigSpec.IntValue WIND_PRISM_PILLARS;
    public static final ModConfigSpec.DoubleValue WIND_PRISM_RADIUS;
    public static final ModConfigSpec.IntValue WIND_PRISM_WARN;
    public static final ModConfigSpec.IntValue WIND_PRISM_DURATION;
    public static final SkillConfig SHED_TORNADO;
    public static final ModConfigSpec.IntValue SHED_TORNADO_COUNT;
    public static final ModConfigSpec.IntValue SHED_TORNADO_LIFETIME;
    public static final SkillConfig STORM_COLLAPSE;
    public static final ModConfigSpec.DoubleValue STORM_COLLAPSE_RADIUS;
    public static final ModConfigSpec.DoubleValue STORM_COLLAPSE_PULL;
    public static final ModConfigSpec.IntValue STORM_COLLAPSE_DOWNED;

    static {
        // Keys are resolved relative to the currently pushed section. That is why "enabled" can be
        // defined in many sections without a clash, for example eots.enabled and skyRend.enabled.
        // Every push must be matched by a pop before the next push, or later keys would nest under
        // the wrong section.
        final ModConfigSpec.Builder b = new ModConfigSpec.Builder();

        b.comment("风暴之眼基础设置").push("eots");
        ENABLED = b.comment("总开关，false 时完全保留深层天境原版行为").define("enabled", true);
        ENHANCE_SUMMONED = b.comment("是否增强用指令直接召唤、没有控制器的节段链")
                .define("enhanceSummoned", true);
        SEGMENT_HEALTH = b.comment("每个节段的最大生命值（原版 10），地牢控制器总血量自动同步为 节段数 × 该值")
                .defineInRange("segmentHealth", 16.0, 1.0, 100000.0);
        // The option text defines skill damage as this value times a skill's damageMultiplier.
        // With the defaults, skyRend gives 9.0 × 1.4 = 12.6 and windPrism gives 9.0 × 0.45 = 4.05.
        ATTACK_DAMAGE = b.comment("节段基础攻击力（原版 9），所有技能伤害 = 基础攻击力 × 技能倍率")
                .defineInRange("attackDamage", 9.0, 0.0, 10000.0);
        KNOCKBACK_MULTIPLIER = b.comment("本模组击退整体倍率，实际击退还会乘以 (1 - 击退抗性)")
                .defineInRange("knockbackMultiplier", 0.7, 0.0, 10.0);
        MAX_LAUNCH_VELOCITY = b.comment("本模组击退产生的最大向上速度")
                .defineInRange("maxLaunchVelocity", 0.8, 0.0, 10.0);
        STAGE_TWO_HEALTH = b.comment("进入第二阶段的血量百分比")
                .defineInRange("stageTwoHealth", 0.6, 0.0, 1.0);
        STAGE_THREE_HEALTH = b.comment("进入第三阶段的血量百分比")
                .defineInRange("stageThreeHealth", 0.25, 0.0, 1.0);
        ACTION_INTERVAL = b.comment("同一 Boss 两次技能之间的最短间隔（tick）")
                .defineInRange("actionInterval", 50, 0, 10000);
        // The 0.05 floor on both stage multipliers keeps them strictly positive. At the
        // stage-three default, a 160-tick cooldown scaled by 0.65 would be 104 ticks.
        STAGE_TWO_COOLDOWN_MULTIPLIER = b.comment("第二阶段冷却与间隔倍率")
                .defineInRange("stageTwoCooldownMultiplier", 0.85, 0.05, 10.0);
        STAGE_THREE_COOLDOWN_MULTIPLIER = b.comment("第三阶段冷却与间隔倍率")
                .defineInRange("stageThreeCooldownMultiplier", 0.65, 0.05, 10.0);
        // The lower bound of 1.0 means this bonus can only keep the speed the same or raise it.
        STAGE_THREE_SPEED_BONUS = b.comment("第三阶段原版游动速度额外倍率")
                .defineInRange("stageThreeSpeedBonus", 1.2, 1.0, 5.0);
        // The minimum of 1 ensures at least one head is always allowed to cast.
        MAX_SKILL_HEADS = b.comment("蛇身被打断成多条后，同一时间最多几个蛇头在释放技能")
                .defineInRange("maxSkillHeads", 2, 1, 64);
        COMBAT_RANGE = b.comment("技能索敌范围").defineInRange("combatRange", 48.0, 8.0, 512.0);
        SHIELD_COOLDOWN_TICKS = b.comment("盾牌格挡节段攻击后的冷却（tick，原版深层天境为 1000），0 为不冷却")
                .defineInRange("shieldCooldownTicks", 100, 0, 6000);
        STAGE_ROAR = b.comment("转阶段时是否释放怒吼").define("stageRoar", true);
        ROAR_RADIUS = b.comment("怒吼风压半径").defineInRange("roarRadius", 12.0, 1.0, 64.0);
        DEBUG_LOGGING = b.comment("输出调试日志").define("debugLogging", false);
        MELEE_LINGER = b.comment("近战技能结束后蛇头在低空游弋、留给近战输出的时间（tick），第三阶段 ×0.75，0 为立即回到高空")
                .defineInRange("meleeLinger", 30, 0, 600);
        LOW_MELEE_START = b.comment("蛇头不在高空待机位置时是否允许直接接近战技能（不必先飞回高空）")
                .define("lowMeleeStart", true);
        IDLE_HEIGHT = b.comment("待机悬浮高度：控制器（无控制器时为目标）上方多少格（原版 21，目标为基准时原版 15）")
                .defineInRange("idleHeight", 8, 2, 64);
        // The range is capped at 6, which is the vanilla value quoted in the option text.
        IDLE_HEIGHT_RANDOM = b.comment("待机悬浮高度的随机浮动上限（格，原版 6）")
                .defineInRange("idleHeightRandom", 3, 0, 6);
        HOVER_HEIGHT = b.comment("近地远程技能释放时蛇头离地高度")
                .defineInRange("hoverHeight", 5.0, 2.0, 20.0);
        // This pop closes "eots" so that the skill sections below sit beside it instead of inside
        // it.
        b.pop();

        b.comment("破空俯冲（近战）：后仰锁定路线俯冲，犁地后蛇头扎入地面形成破绽；第二阶段起拔出时甩头横扫并留下侧向乱流").push("skyRend");
        // The constructor runs inside the pushed "skyRend" section, so its five keys land there.
        // The arguments set defaults of a 160-tick cooldown, a 1.4 multiplier, weight 12 and
        // minimum stage 1. The skill-specific keys that follow share the same section.
        SKY_REND = new SkillConfig(b, 160, 1.4, 12, 1);
        SKY_REND_BODY_MULTIPLIER = b.comment("蛇身擦过时的伤害倍率")
                .defineInRange("bodyDamageMultiplier", 0.6, 0.0, 1000.0);
        SKY_REND_WAKE_DURATION = b.comment("乱流尾迹持续时间（tick）")
                .defineInRange("wakeDuration", 60, 0, 1200);
        SKY_REND_STUCK = b.comment("蛇头扎地卡住的时间（tick），第三阶段 ×0.75")
                .defineInRange("stuckTicks", 26, 0, 400);
        SKY_REND_IMPACT_MULTIPLIER = b.comment("扎地冲击与拔出横扫的伤害倍率")
                .defineInRange("impactDamageMultiplier", 0.6, 0.0, 1000.0);
        b.pop();

        b.comment("风晶裂弹：口中汇聚风晶，命中后向四周炸出碎晶").push("shatterCrystal");
        SHATTER_CRYSTAL = new SkillConfig(b, 180, 1.2, 10, 1);
        SHATTER_SHARD_MULTIPLIER = b.comment("碎晶伤害倍率")
                .defineInRange("shardDamageMultiplier", 0.5, 0.0, 1000.0);
        // The minimum of 1 guarantees at least one shard at the base count.
        SHATTER_SHARD_COUNT = b.comment("基础碎晶数量，阶段越高越多")
                .defineInRange("shardCount", 8, 1, 32);
        b.pop();

        b.comment("缠风绞环（近战）：贴地绕目标盘成风环困住敌人，随后收紧并以蛇头砸向中心爆发").push("galeCoil");
        GALE_COIL = new SkillConfig(b, 260, 1.1, 9, 1);
        GALE_COIL_RADIUS = b.comment("风环半径").defineInRange("radius", 9.0, 4.0, 32.0);
        GALE_COIL_BODY_MULTIPLIER = b.comment("盘绕时蛇身碰撞伤害倍率")
                .defineInRange("bodyDamageMultiplier", 0.5, 0.0, 1000.0);
        GALE_COIL_WALL_PULL = b.comment("风墙向内牵引强度")
                .defineInRange("wallPull", 0.05, 0.0, 1.0);
        b.pop();

        b.comment("回旋风刃：扇形甩出贴地飞行的风刃，飞到尽头后折返，去程和回程各命中一次；第二阶段起两轮").push("crescentBlade");
        CRESCENT_BLADE = new SkillConfig(b, 200, 0.8, 10, 1);
        // The maximum is 16 per round, and the option text adds 2 in stage three.
        CRESCENT_COUNT = b.comment("每轮风刃数量，第三阶段 +2")
                .defineInRange("count", 3, 1, 16);
        CRESCENT_RANGE = b.comment("风刃飞行距离").defineInRange("range", 14.0, 4.0, 48.0);
        b.pop();

        b.comment("蛇行雷痕：S 形低空掠过目标区域，沿途留下依次引爆的风雷节点（掠过本身不造成伤害）").push("serpentTrail");
        SERPENT_TRAIL = new SkillConfig(b, 240, 0.9, 9, 1);
        SERPENT_TRAIL_DELAY = b.comment("节点落下到引爆的延迟（tick），第三阶段 -6")
                .defineInRange("delay", 26, 8, 200);
        SERPENT_TRAIL_RADIUS = b.comment("节点爆炸半径").defineInRange("radius", 2.4, 0.5, 8.0);
        b.pop();

        b.comment("逆鳞风雨：抬身竖鳞，鳞片升空后砸向地面预警圈").push("scaleRain");
        SCALE_RAIN = new SkillConfig(b, 320, 0.9, 8, 1);
        // The range of 1 to 20 ensures the skill always drops at least one wave.
        SCALE_RAIN_WAVES = b.comment("波数").defineInRange("waves", 3, 1, 20);
        SCALE_RAIN_EXTRA_MARKS = b.comment("每名玩家附近额外的随机落点数")
                .defineInRange("extraMarks", 2, 0, 20);
        SCALE_RAIN_RADIUS = b.comment("落点半径").defineInRange("radius", 2.5, 0.5, 16.0);
        b.pop();

        b.comment("风眼连珠：降到近地悬停，侧移中连续吐出追踪风球，命中或到时爆开").push("galeVolley");
        GALE_VOLLEY = new SkillConfig(b, 200, 0.6, 10, 1);
        GALE_VOLLEY_COUNT = b.comment("风球数量，第三阶段 +2")
                .defineInRange("count", 5, 1, 20);
        GALE_VOLLEY_HOMING = b.comment("追踪转向强度（0 为不追踪），距目标 3 格内停止追踪")
                .defineInRange("homing", 0.08, 0.0, 1.0);
        b.pop();

        b.comment("裂空风矛：近地悬停，地面扇形预警后蓄力，射出贴地横扫的风矛光束").push("windLance");
        WIND_LANCE = new SkillConfig(b, 240, 1.3, 9, 1);
        WIND_LANCE_RANGE = b.comment("光束长度").defineInRange("range", 24.0, 6.0, 64.0);
        // This is a half-angle in degrees, so the 30 default covers a 60-degree total sweep.
        WIND_LANCE_SWEEP = b.comment("横扫半角（度）")
                .defineInRange("sweepAngle", 30.0, 0.0, 90.0);
        WIND_LANCE_AIM = b.comment("预警蓄力时间（tick），第三阶段 ×0.75")
                .defineInRange("aimTicks", 30, 5, 200);
        b.pop();

        b.comment("风棱阵：在每名玩家周围落下风晶柱，延迟后柱间连电（外圈加星形连线），站在连线上持续受伤").push("windPrism");
        // A minimum stage of 2 keeps this skill out of stage one by default, and shedTornado below
        // uses the same setting.
        WIND_PRISM = new SkillConfig(b, 320, 0.45, 8, 2);
        WIND_PRISM_PILLARS = b.comment("每名玩家周围晶柱数量，第三阶段 +1")
                .defineInRange("pillars", 4, 3, 8);
        WIND_PRISM_RADIUS = b.comment("晶柱离玩家的距离")
                .defineInRange("radius", 5.0, 2.0, 16.0);
        WIND_PRISM_WARN = b.comment("落柱到连电的预警时间（tick），第三阶段 ×0.75")
                .defineInRange("warnTicks", 34, 10, 200);
        // At the default of 50 ticks with damage every 10 ticks, the option text implies about
        // five damage ticks per cast.
        WIND_PRISM_DURATION = b.comment("连电持续时间（tick），期间每 10 tick 结算一次伤害")
                .defineInRange("duration", 50, 10, 400);
        b.pop();

        b.comment("蜕鳞旋风：蛇身震颤蜕下尾鳞，化为追踪玩家的旋风").push("shedTornado");
        SHED_TORNADO = new SkillConfig(b, 420, 0.35, 7, 2);
        SHED_TORNADO_COUNT = b.comment("基础旋风数量，第三阶段 +1")
                .defineInRange("count", 2, 1, 10);
        SHED_TORNADO_LIFETIME = b.comment("旋风持续时间（tick）")
                .defineInRange("lifetime", 220, 20, 2400);
        b.pop();

        b.comment("风暴坍缩（第三阶段大招）：盘旋成风柱牵引全场，随后从风眼正中俯冲砸地，越靠近中心伤害越高，砸地后力竭倒地").push("stormCollapse");
        // This has the largest default cooldown in the file (700 ticks) and the highest default
        // multiplier (2.4). It is the only skill whose default minimum stage is 3, so by default
        // it is reserved for the final phase.
        STORM_COLLAPSE = new SkillConfig(b, 700, 2.4, 6, 3);
        STORM_COLLAPSE_RADIUS = b.comment("冲击波半径").defineInRange("radius", 18.0, 4.0, 64.0);
        STORM_COLLAPSE_PULL = b.comment("风柱牵引强度").defineInRange("pull", 0.045, 0.0, 1.0);
        STORM_COLLAPSE_DOWNED = b.comment("砸地后倒地的时间（tick）")
                .defineInRange("downedTicks", 40, 0, 600);
        b.pop();

        // Any entry defined after this build call would not be part of SPEC, so new entries belong
        // above it.
        SPEC = b.build();
    }

    /**
     * The private constructor prevents instances, because the class serves only as a holder for
     * its static handles.
     */
    private EotsConfig() {
    }

    /** 单条技能的通用配置块：启用开关、冷却、伤害倍率、权重、最低解锁阶段。 */
    public static final class SkillConfig {
        public final ModConfigSpec.BooleanValue enabled;
        public final ModConfigSpec.IntValue cooldown;
        public final ModConfigSpec.DoubleValue damageMultiplier;
        public final ModConfigSpec.IntValue weight;
        public final ModConfigSpec.IntValue minStage;

        /**
         * Must be called while the target skill's section is pushed, because it defines its five
         * keys at the current path. Calling it twice in one section would define the same paths
         * again. The defaults passed in become the file defaults, and the ranges below stay the
         * same for every skill.
         */
        SkillConfig(ModConfigSpec.Builder b, int cooldown, double damage, int weight, int minStage) {
            this.enabled = b.comment("是否启用").define("enabled", true);
            // The range allows 0 through 100000 ticks for every skill, whatever default is passed
            // in.
            this.cooldown = b.comment("冷却（tick）").defineInRange("cooldown", cooldown, 0, 100000);
            this.damageMultiplier = b.comment("伤害倍率（伤害 = 基础攻击力 × 该值）")
                    .defineInRange("damageMultiplier", damage, 0.0, 1000.0);
            // A weight of 0 passes the range check, so a skill can be kept enabled while given no
            // selection weight.
            this.weight = b.comment("选择权重").defineInRange("weight", weight, 0, 1000);
            // The range of 1 to 3 matches the three stages defined by the two health thresholds in
            // the "eots" section.
            this.minStage = b.comment("最早可用阶段（1~3）").defineInRange("minStage", minStage, 1, 3);
        }
    }
}
