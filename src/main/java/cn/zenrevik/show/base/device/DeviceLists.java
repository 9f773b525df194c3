package cn.zenrevik.show.base.device;

/** Devices the live gift effects treat apart: models whose GPU draws the effects, weak CPUs. */
public final class DeviceLists {

    private static final String[] GPU_MODELS = {
            "MI 8", "MI 9", "MI 10", "Redmi K20", "Redmi K30", "SM-G9600", "SM-G9730", "SM-N9600",
            "ELE-AL00", "VOG-AL00", "LYA-AL00", "TAS-AL00", "PCT-AL10", "V1824A", "PBEM00"
    };

    private static final String[] LOW_CPU_HARDWARES = {
            "mt6580", "mt6735", "mt6737", "mt6737m", "mt6739", "mt6750", "msm8909", "msm8916", "msm8917", "sc9832e"
    };

    private DeviceLists() {
    }

    /** Models that draw the gift effects on the GPU. */
    public static String[] getGpuModels() {
        return GPU_MODELS.clone();
    }

    /** CPUs too weak for the gift effects. */
    public static String[] getLowCpuHardwares() {
        return LOW_CPU_HARDWARES.clone();
    }
}
