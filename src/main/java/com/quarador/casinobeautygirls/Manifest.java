package com.quarador.casinobeautygirls;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE="com.quarador.casinobeautygirls.permission.C2D_MESSAGE";
    }
}
