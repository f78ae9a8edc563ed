package com.renrafen.lib.statistical.ecs;

public final class BuildConfig {
}
