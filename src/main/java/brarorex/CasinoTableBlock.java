/*
 * Defines a table block that faces one horizontal direction and whose shape reaches above its own
 * cell. When used on the logical server, it tells the using player's client to open the casino
 * screen. That message is sent as an OpenCasinoScreenPayload, which BraroRexClient handles by
 * showing CasinoScreen. Its breaking time is fixed per tool speed band, and for other tools it
 * falls back to the default.
 */
package brarorex;

import brarorex.network.OpenCasinoScreenPayload;

import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_1268;
import net.minecraft.class_1269;
import net.minecraft.class_1657;
import net.minecraft.class_1750;
import net.minecraft.class_1799;
import net.minecraft.class_1922;
import net.minecraft.class_1937;
import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_2415;
import net.minecraft.class_2470;
import net.minecraft.class_259;
import net.minecraft.class_265;
import net.minecraft.class_2680;
import net.minecraft.class_2689;
import net.minecraft.class_2741;
import net.minecraft.class_2753;
import net.minecraft.class_3222;
import net.minecraft.class_3726;
import net.minecraft.class_3965;
import net.minecraft.class_4970;
import net.minecraft.class_9062;
import net.minecraft.class_9334;
import net.minecraft.class_9424;

public class CasinoTableBlock extends class_2248 {
    public static final class_2753 FACING = class_2741.field_12481;

    // Full-height base, plus an upper part extending upward (like a bed's bottom/top layering)
    private static final class_265 BASE = class_2248.method_9541(0, 0, 0, 16, 16, 16);
    /**
     * Shape units are sixteenths of a block, so this part spans y 16 to 28. That puts 12 pixels
     * above the cell, and the whole table is 28/16 = 1.75 blocks tall.
     */
    private static final class_265 UPPER = class_2248.method_9541(0, 16, 0, 16, 28, 16);
    /**
     * Collision and outline use the same union, so the table blocks movement and is targeted over
     * the full 1.75-block height.
     */
    private static final class_265 COLLISION_SHAPE = class_259.method_1084(BASE, UPPER);
    private static final class_265 OUTLINE_SHAPE = class_259.method_1084(BASE, UPPER);

    public CasinoTableBlock(class_4970.class_2251 settings) {
        super(settings);
        // Sets FACING in the default state, so every state of this block has a defined facing even
        // without placement context.
        this.method_9590(this.field_10647.method_11664().method_11657(FACING, class_2350.field_11043));
    }

    @Override
    protected void method_9515(class_2689.class_2690<class_2248, class_2680> builder) {
        // FACING has to be added to the state definition here; otherwise setting it in the
        // constructor fails because the property is unknown to the state.
        builder.method_11667(FACING);
    }

    @Override
    public class_2680 method_9605(class_1750 ctx) {
        return this.method_9564().method_11657(FACING, ctx.method_8042().method_10153());
    }

    @Override
    protected class_2680 method_9598(class_2680 state, class_2470 rotation) {
        // Rotation and mirroring transform only FACING, so a rotated or mirrored table keeps its
        // orientation relative to its surroundings.
        return state.method_11657(FACING, rotation.method_10503(state.method_11654(FACING)));
    }

    @Override
    protected class_2680 method_9569(class_2680 state, class_2415 mirror) {
        return state.method_26186(mirror.method_10345(state.method_11654(FACING)));
    }

    @Override
    protected class_265 method_9530(class_2680 state, class_1922 world, class_2338 pos, class_3726 context) {
        return OUTLINE_SHAPE;
    }

    @Override
    protected class_265 method_9549(class_2680 state, class_1922 world, class_2338 pos, class_3726 context) {
        return COLLISION_SHAPE;
    }

    @Override
    protected float method_9594(class_2680 state, class_1657 player, class_1922 world, class_2338 pos) {
        // Fixed breaking times for suitable tools, by tool speed
        class_1799 tool = player.method_6047();
        // The component is null when the held stack is not a tool, and that case goes to the
        // default path at the end.
        class_9424 tc = tool.method_57824(class_9334.field_50077);
        if (tc != null && tc.method_58426(state)) {
            // Approximate ToolMaterial speeds: Netherite=9, Diamond=8, Iron=6; Gold=12 keeps the default time
            float speed = tc.method_58425(state);
            float wantedTicks;
            if (speed >= 12.0f) return super.method_9594(state, player, world, pos); // Gold
            if (speed >= 9.0f) wantedTicks = 6.0f;          // Netherite
            else if (speed >= 8.0f) wantedTicks = 8.0f;     // Diamond
            else if (speed >= 6.0f) wantedTicks = 50.0f;    // Iron
            else return super.method_9594(state, player, world, pos);
            // The value is break progress per tick, so the block breaks after wantedTicks ticks.
            // For example, speed 8 gives 1/8 = 0.125 per tick, which is 8 ticks.
            return 1.0f / wantedTicks;
        }
        // Other tools or bare hands: default breaking speed
        return super.method_9594(state, player, world, pos);
    }

    // Open the casino screen on use
    @Override
    protected class_1269 method_55766(class_2680 state, class_1937 world, class_2338 pos, class_1657 player, class_3965 hit) {
        // Only on the logical server and for a server player is the payload sent, and it goes to
        // that player alone. On the client this method just returns the result.
        if (!world.field_9236 && player instanceof class_3222 sp) {
            ServerPlayNetworking.send(sp, new OpenCasinoScreenPayload());
        }
        return class_1269.field_5812;
    }

    @Override
    protected class_9062 method_55765(class_1799 stack, class_2680 state, class_1937 world, class_2338 pos, class_1657 player, class_1268 hand, class_3965 hit) {
        // This is the use path with a stack in hand, and it sends the same payload, so the screen
        // opens whatever the player holds.
        if (!world.field_9236 && player instanceof class_3222 sp) {
            ServerPlayNetworking.send(sp, new OpenCasinoScreenPayload());
        }
        return class_9062.field_47728;
    }
}
