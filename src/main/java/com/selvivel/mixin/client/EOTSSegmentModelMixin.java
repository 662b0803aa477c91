/*
 * Adds a procedural pose on top of the segment model's own animation once setupAnim finishes. It
 * first resets the parts it edits to their rest pose. Then, if animations are enabled in client
 * config and the shared pose calculator reports an active pose, it applies offsets. When the
 * pose's head flag is set, it applies pitch, yaw, pull, uniform scale, jaw opening, frill spread
 * and a fin flick. Otherwise it applies an unequal X/Y scale flare to the body part. Child parts
 * are looked up by name once and cached for later frames.
 */
package com.selvivel.mixin.client;

import com.selvivel.client.anim.EotsPose;
import com.selvivel.config.EotsClientConfig;

import io.github.razordevs.deep_aether.client.model.EOTSSegmentModel;
import io.github.razordevs.deep_aether.entity.living.boss.eots.EOTSSegment;

import net.minecraft.client.model.geom.ModelPart;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(value = EOTSSegmentModel.class, remap = false)
public abstract class EOTSSegmentModelMixin {

    @Shadow @Final private ModelPart bb_main;
    @Shadow @Final private ModelPart bb_segment;
    @Shadow @Final private ModelPart upperMouth;
    @Shadow @Final private ModelPart lowerMouth;

    /**
     * Children of bb_main found by name; they stay null until the first resolve call assigns them.
     */
    @Unique private ModelPart selvivel$frillLeft;
    @Unique private ModelPart selvivel$frillRight;
    @Unique private ModelPart selvivel$frillRightLow;
    @Unique private ModelPart selvivel$fin;
    @Unique private ModelPart selvivel$head;

    @Unique
    private void selvivel$resolve() {
        // head is assigned first and serves as the done marker, so later frames skip the name
        // lookups.
        if (this.selvivel$head != null) return;
        this.selvivel$head = this.bb_main.getChild("Head");
        this.selvivel$frillLeft = this.bb_main.getChild("Head10");
        this.selvivel$frillRight = this.bb_main.getChild("Head11");
        this.selvivel$frillRightLow = this.bb_main.getChild("Head2");
        this.selvivel$fin = this.bb_main.getChild("cube_r1");
    }

    @Inject(method = "setupAnim(Lio/github/razordevs/deep_aether/entity/living/boss/eots/EOTSSegment;FFFFF)V",
            at = @At("TAIL"), require = 1)
    private void selvivel$animate(EOTSSegment entity, float limbSwing, float limbSwingAmount,
                                  float ageInTicks, float netHeadYaw, float headPitch, CallbackInfo ci) {
        this.selvivel$resolve();
        // Rotations below are added with +=, so resetting first keeps offsets from piling up
        // across frames. The reset also comes before the config check, so turning animations off
        // leaves the parts at rest.
        this.bb_main.resetPose();
        this.bb_segment.resetPose();
        this.selvivel$head.resetPose();
        this.selvivel$frillLeft.resetPose();
        this.selvivel$frillRight.resetPose();
        this.selvivel$frillRightLow.resetPose();
        this.selvivel$fin.resetPose();

        if (!EotsClientConfig.ENABLE_ANIMATIONS.get()) return;

        // ageInTicks is tickCount plus the frame's partial tick, so subtracting recovers the
        // fraction: 120.25 minus 120 gives 0.25.
        float partial = ageInTicks - entity.tickCount;
        EotsPose pose = EotsPose.INSTANCE.compute(entity, partial);
        if (!pose.active) return;

        if (pose.head) {
            this.bb_main.xRot += pose.headPitch;
            this.bb_main.yRot += pose.headYaw;
            this.bb_main.z += pose.headPull;

            // Grow the head/face and part the jaws.
            this.bb_main.xScale = pose.headScale;
            this.bb_main.yScale = pose.headScale;
            this.bb_main.zScale = pose.headScale;
            // The jaws are assigned rather than added to. The lower jaw swings 1.2 times as far,
            // so jaw 0.5 gives the upper jaw -0.5 and the lower jaw 0.6.
            this.upperMouth.xRot = -pose.jaw;
            this.lowerMouth.xRot = pose.jaw * 1.2F;

            // Spread the frills outward.
            this.selvivel$frillLeft.yRot -= pose.frill * 0.5F;
            // The left frill turns opposite to both right frills on both axes. Yaw takes half the
            // frill value and roll takes 0.35 of it.
            this.selvivel$frillLeft.zRot -= pose.frill * 0.35F;
            this.selvivel$frillRight.yRot += pose.frill * 0.5F;
            this.selvivel$frillRight.zRot += pose.frill * 0.35F;
            this.selvivel$frillRightLow.yRot += pose.frill * 0.5F;
            this.selvivel$frillRightLow.zRot += pose.frill * 0.35F;

            // Flick the fin.
            this.selvivel$fin.xRot += pose.fin;
        } else {
            // Body segment "flare": inflate X and Y by different amounts.
            this.bb_segment.xScale = 1F + 0.45F * pose.finFlare;
            // The flare starts from 1 at finFlare 0. At finFlare 1, X becomes 1.45 and Y becomes
            // 1.25, and Z is not touched.
            this.bb_segment.yScale = 1F + 0.25F * pose.finFlare;
        }
    }
}
