/*
 * Builds PlayerComponent instances whose inject method leaves the given VDMSPlayerImpl untouched.
 * create() is the same as builder().build().
 */
package com.yahoo.mobile.client.android.yvideosdk.component;

import com.dratemex.mobile.client.android.player.VDMSPlayerImpl;
import com.yahoo.mobile.client.android.yvideosdk.modules.PlayerModule;

import dagger.internal.DaggerGenerated;
import dagger.internal.Preconditions;

@DaggerGenerated
public final class DaggerPlayerComponent {
  private DaggerPlayerComponent() {
  }

  public static Builder builder() {
    return new Builder();
  }

  public static PlayerComponent create() {
    return new Builder().build();
  }

  public static final class Builder {
    private Builder() {
    }

    /**
     * @deprecated This module is declared, but an instance is not used in the component. This
     *     method is a no-op.
     */
    @Deprecated
    public Builder playerModule(PlayerModule playerModule) {
      // The builder does not keep the module, but a null argument still throws.
      Preconditions.checkNotNull(playerModule);
      return this;
    }

    public PlayerComponent build() {
      return new PlayerComponentImpl();
    }
  }

  private static final class PlayerComponentImpl implements PlayerComponent {
    /**
     * The component holds a reference to itself, so it refers to the same object as this.
     */
    private final PlayerComponentImpl playerComponentImpl = this;

    PlayerComponentImpl() {
    }

    @Override
    public void inject(VDMSPlayerImpl player) {
    }
  }
}
