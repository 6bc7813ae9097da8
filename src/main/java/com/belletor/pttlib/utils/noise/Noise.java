/*
 * Builds the two processor types, NoiseThreadSafe and NoiseOptimized, wired for either the real or
 * the imaginary native variant. real() or imaginary() picks the variant, then threadSafe() or
 * optimized() creates the processor and passes it callbacks that forward arrays to the matching
 * NoiseNativeBridge method and allocate output arrays. The real variant's arrays hold two floats
 * more than the input size, the imaginary variant's exactly the input size. For the optimized
 * processor a native config handle is created from an input size, passed with every transform call
 * and released through a separate callback.
 */
package com.belletor.pttlib.utils.noise;

public class Noise {
    public static ImplBuilder real() {
        return new ImplBuilder(true);
    }

    public static ImplBuilder imaginary() {
        return new ImplBuilder(false);
    }

    /**
     * Holds only the chosen variant; the private constructor means instances come only from real()
     * and imaginary().
     */
    public static class ImplBuilder {
        private final boolean real;

        private ImplBuilder(boolean real) {
            this.real = real;
        }

        public NoiseThreadSafe threadSafe() {
            if (real) {
                return new NoiseThreadSafe(new Func2() {
                    @Override
                    public void fft(float[] xr, float[] xi) {
                        NoiseNativeBridge.realThreadSafe(xr, xi);
                    }
                }, new FuncO1<float[], Integer>() {
                    @Override
                    public float[] call(Integer inputSize) {
                        // For an input size of 8 this allocates 10 floats, whereas the imaginary
                        // variant allocates 8.
                        return new float[inputSize + 2];
                    }
                });
            } else {
                return new NoiseThreadSafe(new Func2() {
                    @Override
                    public void fft(float[] xr, float[] xi) {
                        NoiseNativeBridge.imaginaryThreadSafe(xr, xi);
                    }
                }, new FuncO1<float[], Integer>() {
                    @Override
                    public float[] call(Integer inputSize) {
                        return new float[inputSize];
                    }
                });
            }
        }

        /**
         * Hands NoiseOptimized four callbacks in this order: the native call taking a config
         * handle, the handle factory, the array allocator and the handle disposer.
         */
        public NoiseOptimized optimized() {
            if (real) {
                return new NoiseOptimized(new Func3() {
                    @Override
                    public void fft(float[] xr, float[] xi, long cfg) {
                        NoiseNativeBridge.realOptimized(xr, xi, cfg);
                    }
                }, new FuncO1<Long, Integer>() {
                    @Override
                    public Long call(Integer inputSize) {
                        return NoiseNativeBridge.realOptimizedCfg(inputSize);
                    }
                }, new FuncO1<float[], Integer>() {
                    @Override
                    public float[] call(Integer inputSize) {
                        return new float[inputSize + 2];
                    }
                }, new Func1<Long>() {
                    @Override
                    public void call(Long cfg) {
                        NoiseNativeBridge.realOptimizedCfgDispose(cfg);
                    }
                });
            } else {
                return new NoiseOptimized(new Func3() {
                    @Override
                    public void fft(float[] xr, float[] xi, long cfg) {
                        NoiseNativeBridge.imaginaryOptimized(xr, xi, cfg);
                    }
                }, new FuncO1<Long, Integer>() {
                    @Override
                    public Long call(Integer inputSize) {
                        return NoiseNativeBridge.imaginaryOptimizedCfg(inputSize);
                    }
                }, new FuncO1<float[], Integer>() {
                    @Override
                    public float[] call(Integer inputSize) {
                        return new float[inputSize];
                    }
                }, new Func1<Long>() {
                    @Override
                    public void call(Long cfg) {
                        NoiseNativeBridge.imaginaryOptimizedCfgDispose(cfg);
                    }
                });
            }
        }
    }
}
