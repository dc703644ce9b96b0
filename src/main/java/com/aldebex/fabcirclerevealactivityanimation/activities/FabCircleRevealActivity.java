package com.aldebex.fabcirclerevealactivityanimation.activities;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Path;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.view.View;

import com.aldebex.fabcirclerevealactivityanimation.R;
import com.aldebex.fabcirclerevealactivityanimation.animations.CircularRevealAnimation;
import com.aldebex.fabcirclerevealactivityanimation.interfaces.FabCircleRevealAnimatorListener;
import com.aldebex.fabcirclerevealactivityanimation.utils.ColorUtils;

import java.util.Random;

/**
 * Base for activities that open with a fab-and-circular-reveal animation and close with the
 * reverse. The layout from getLayoutResourceId() must contain root_layout_activity_animation,
 * content_activity_animation and fab_activity_animation, or the lookups in onCreate return null.
 * The open animation starts by itself. The close animation must be started by the subclass, which
 * then finishes the activity (for example with finishFcrActivity()).
 */
public abstract class FabCircleRevealActivity extends AppCompatActivity {

    // Constantes que indican los tipos de animacion.
    public static final int TYPE_MAIN = 0;
    /**
     * The type values must stay contiguous from 0, with TYPE_BONUS_C the highest, because
     * getRandomAnimationType() draws from 0 to TYPE_BONUS_C.
     */
    public static final int TYPE_BONUS_A = 1;
    public static final int TYPE_BONUS_B = 2;
    public static final int TYPE_BONUS_C = 3;

    // --------------------------------------------------- Constantes --------------------------------------------------

    // Duracion de la animacion del boton.
    private static final int FAB_DURATION = 900;
    // Factor de la animacion de escala del boton.
    private static final float FAB_SCALE_AMOUNT = 0.4f;
    // Escala del contenido.
    private static final float CONTENT_SCALE_AMOUNT = 1.2f;
    // Duracion de la expansion del contenido.
    private static final int CIRCULAR_DURATION = 800;
    // Constantes de rotacion del fab.
    private static final float FAB_ROTATE_BIG_AMOUNT = 450f;
    private static final int FAB_ROTATE_MEDIUM_AMOUNT = 270;
    private static final int FAB_ROTATE_SMALL_AMOUNT = 90;
    // Duraciones de la animacion de escala del fab.
    private static final int FAB_SCALE_BIG_DURATION = 350;
    private static final int FAB_SCALE_SMALL_DURATION = 200;

    // --------------------------------------------------- Atributos ---------------------------------------------------

    protected View rootLayoutActivityAnimation;
    protected View contentActivityAnimation;
    // Boton animable.
    protected View fabActivityAnimation;

    protected int halfScreenWidthActivityAnimation;
    protected int halfScreenHeightActivityAnimation;

    // Radio dependiendo del layout del boton.
    protected float fabRadiusActivityAnimation;
    // Radios dependiendo del tamano de pantalla.
    protected float rootLayoutRadiusActivityAnimation;
    protected float rootLayoutBigRadiusActivityAnimation;

    // Listener al que se llama al terminar la animacion de apertura
    private FabCircleRevealAnimatorListener startActivityAnimationListener = null;

    // Flag que indica cuando la actividad se encuentra en segundo plano
    private boolean isInTheBackground = false;

    // Flag que indica si hay una animacion en curso
    private boolean isTheAnimationRunning = false;

    // ----------------------------------------------- Metodos de ciclo de vida --------------------------------------

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Eliminamos la animacion de la transaccion entre las actividades
        overridePendingTransition(0, 0);
        // Fijar resource del layout de la actividad.
        setContentView(getLayoutResourceId());

        // --- Extender el layout bajo la barra de navegacion
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION);
        // --- Establecer color de la barra de navegacion transparente
        getWindow().setNavigationBarColor(Color.TRANSPARENT);

        // Encontrar elementos por su id.
        rootLayoutActivityAnimation = findViewById(R.id.root_layout_activity_animation);
        contentActivityAnimation = findViewById(R.id.content_activity_animation);
        fabActivityAnimation = findViewById(R.id.fab_activity_animation);

        // Obtener el tamano de la pantalla.
        DisplayMetrics displayMetrics = new DisplayMetrics();
        // getRealMetrics includes the system bars. The layout is extended under the navigation
        // bar, so the halves below are the centre of the whole drawn area.
        getWindowManager().getDefaultDisplay().getRealMetrics(displayMetrics);

        // Dividir el tamano de la pantalla entre 2 (medio de la ventana)
        halfScreenWidthActivityAnimation = displayMetrics.widthPixels / 2;
        halfScreenHeightActivityAnimation = displayMetrics.heightPixels / 2;

        // Generamos un color aleatorio para el fondo y el boton
        int closeColor = ContextCompat.getColor(getApplicationContext(), ColorUtils.getRandomMaterialColor());
        // Fijar el color a la capa inferior y al boton.
        rootLayoutActivityAnimation.setBackgroundColor(closeColor);
        fabActivityAnimation.setBackgroundTintList(ColorStateList.valueOf(closeColor));

        // Empezar animacion de apertura.
        rootLayoutActivityAnimation.post(new Runnable() {
            @Override
            public void run() {
                // The listener field is read when the runnable runs, not when it is posted. A
                // listener set later in a subclass's onCreate is still used.
                startOpenAnimation(savedInstanceState, startActivityAnimationListener);
            }
        });
    }

    // ----------------------------------------------------- Metodos a implementar ---------------------------------------

    /**
     * Retornar la id del resource del layout deseado para la actividad
     * @return Id del resource del layout
     */
    protected abstract int getLayoutResourceId();

    /**
     * Retornar el tipo de animacion de esta actividad.
     * Son 4 tipos de animacion. Posibles entradas: [TYPE_MAIN..TYPE_BONUS_C]
     * @return Tipo de animacion de esta actividad.
     */
    protected abstract int getAnimationType();

    /**
     * Determina si la actividad es la actividad inicial de la animacion.
     * @return boolean
     */
    protected boolean isTheMainActivity() {
        // The default false means the automatic open from onCreate uses the non-mirrored curves
        // and offsets.
        return false;
    }

    /**
     * Metodo que finaliza la actividad sin animacion de transicion del sistema.
     */
    protected void finishFcrActivity() {
        finish();
        // Must follow finish() to suppress the system exit animation.
        overridePendingTransition(0, 0);
    }

    // ---------------------------------------------- Modo apertura --------------------------------------------------

    public void setOnStartActivityAnimationListener(FabCircleRevealAnimatorListener startActivityAnimationListener) {
        // Only takes effect for the opening animation if called before the start posted in
        // onCreate runs.
        this.startActivityAnimationListener = startActivityAnimationListener;
    }

    /**
     * Metodo que inicia la animacion de apertura de la actividad.
     * @param savedInstanceState bundle
     */
    protected void startOpenAnimation(final Bundle savedInstanceState,
                                      final FabCircleRevealAnimatorListener listener) {
        // For example, a 168 px wide fab gives a radius of 84. The reveals start or end at 0.9 of
        // it, which is 75.6 px.
        fabRadiusActivityAnimation = fabActivityAnimation.getMeasuredWidth() / 2.0f;
        // Distance from the centre to a corner. At 540x960 it is sqrt(540² + 960²) ≈ 1101.5 px.
        rootLayoutRadiusActivityAnimation = (float) Math.hypot(halfScreenWidthActivityAnimation,
                halfScreenHeightActivityAnimation);
        // Distance to a corner from a point a quarter of the screen height off the middle. At
        // 540x960 it is hypot(540, 960 + 480) ≈ 1537.9 px. This larger radius is used by the type
        // 2 reveals, which run on the fab after it has been shifted by half of
        // halfScreenHeightActivityAnimation.
        rootLayoutBigRadiusActivityAnimation = (float) Math.hypot(halfScreenWidthActivityAnimation,
                halfScreenHeightActivityAnimation + halfScreenHeightActivityAnimation / 2);

        // hacers visible el icono del boton
        fabActivityAnimation.setVisibility(View.VISIBLE);

        // On a fresh start the animation plays. With saved state it is skipped, and the activity
        // is shown directly with the fab hidden.
        if (savedInstanceState == null) {
            openAnimation(listener, getAnimationType(), isTheMainActivity());
        } else {
            // isInTheBackground is true from onPause until the next onResume. The root is made
            // visible only when that flag is false.
            if (!isInTheBackground)
                rootLayoutActivityAnimation.setVisibility(View.VISIBLE);
            fabActivityAnimation.setAlpha(0f);
        }
    }


    /**
     * Metodo que permite iniciar una aniamcion especifica de una actividad pasada como parametro
     * @param listener al que se le llama cuando se termina de completar la animacion
     * @param animationType tipo de animacion que se requiere
     */
    protected void startActivityOpenAnimation(FabCircleRevealAnimatorListener listener, int animationType) {
        // Open animations started through this method always use the mirrored variant.
        openAnimation(listener, animationType, true);
    }

    private void openAnimation(final FabCircleRevealAnimatorListener listener,
                               int animationType,
                               boolean isTheMirror) {

        // While an animation runs, further open or close requests are dropped, not queued. The
        // open and close methods share this one flag.
        if (!isTheAnimationRunning) {
            FabCircleRevealAnimatorListener listenerAux = new FabCircleRevealAnimatorListener() {
                @Override
                public void onAnimationEnd() {

                    // Clears the guard before notifying the caller, so the caller's callback may
                    // start another animation at once.
                    isTheAnimationRunning = false;

                    if (listener != null)
                        listener.onAnimationEnd();
                }
            };

            switch (animationType) {
                case TYPE_MAIN:
                    startOpenAnimationType0(listenerAux, isTheMirror);
                    break;
                case TYPE_BONUS_A:
                    startOpenAnimationType1(listenerAux, isTheMirror);
                    break;
                case TYPE_BONUS_B:
                    startOpenAnimationType2(listenerAux, isTheMirror);
                    break;
                case TYPE_BONUS_C:
                    startOpenAnimationType3(listenerAux, isTheMirror);
                    break;
                // Any unknown type falls back to TYPE_MAIN.
                default:
                    startOpenAnimationType0(listenerAux, isTheMirror);
            }

            // Setting the flag after the switch is enough, because the end callbacks only fire on
            // later animation frames.
            isTheAnimationRunning = true;
        }
    }

    /**
     * Metodo que realiza la animacion para intentar abrir la actividad.
     * Ocurre cuando se inicia la transicion desde el boton, a lo largo de una
     * curva cuadratica.
     */
    private void startOpenAnimationType0(final FabCircleRevealAnimatorListener listener, final boolean isTheMirror) {
        // Obtener las coordenadas de la curva, partiendo desde debajo del layout (arriba en espejo).
        float p0x = 0;
        // Path coordinates are translations, so (0,0) is the fab's laid-out position. The curve
        // starts halfScreenHeight plus one fab radius below it (above it when mirrored) and bends
        // left through the control point at -3 radii.
        float p0y = halfScreenHeightActivityAnimation + fabRadiusActivityAnimation;
        float p1x = -fabRadiusActivityAnimation * 3;
        // Integer division: 960 gives 480.
        float p1y = halfScreenHeightActivityAnimation / 2;
        float p2x = 0;
        float p2y = 0;

        // En modo espejo la curva se ve reflejada
        if (isTheMirror) {
            p0y *= -1;
            p1y *= -1;
        }

        // Dibujar un path que traza una curva cuadratica bezier (quadTo)
        Path path = new Path();
        path.moveTo(p0x, p0y);
        path.quadTo(p1x, p1y, p2x, p2y);

        // Iniciar la animacion del fab a lo largo de la curva cuadratica.
        quadraticBezierWithRotation(path, new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);

                //Iniciar una animacion de circulo expansivo para colorear toda la pantalla.
                openCircularRevealAnimationWithScaleContent(listener, rootLayoutActivityAnimation,
                        rootLayoutRadiusActivityAnimation);
            }
        });
    }

    /**
     * Metodo que realiza la animacion para intentar abrir la actividad.
     * Ocurre cuando se inicia la transicion desde el boton, a lo largo de una
     * curva de bezier cuadratica.
     */
    private void startOpenAnimationType1(final FabCircleRevealAnimatorListener listener, final boolean isTheMirror) {
        // Hacer visible el icono del boton
        fabActivityAnimation.setAlpha(1.0f);

        // Definir las coordenadas de la curva, partiendo desde fuera del layout.
        float p0x = halfScreenWidthActivityAnimation + fabRadiusActivityAnimation;
        float p0y = 0;
        float p1x = halfScreenWidthActivityAnimation / 2;
        float p1y = fabRadiusActivityAnimation * 3;
        float p2x = 0;
        float p2y = 0;

        // En modo espejo la curva se ve reflejada
        if (isTheMirror) {
            p0x *= -1;
            p1x *= -1;
        }

        // Dibuja un path que traza una curva de bezier cuadratica (quadTo).
        Path path = new Path();
        path.moveTo(p0x, p0y);
        path.quadTo(p1x, p1y, p2x, p2y);

        // Iniciar la animacion del fab a lo largo del path
        quadraticBezierWithRotation(path, new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);

                //Iniciar la animiacion de circulo expansivo para colorear toda la pantalla
                openCircularRevealAnimationWithScaleContent(listener, rootLayoutActivityAnimation,
                        rootLayoutRadiusActivityAnimation);
            }
        });
    }

    /**
     * Metodo que realiza la animacion para intentar abrir la actividad.
     * El boton aparece escalandose y rotando, y desde el se expande el contenido.
     */
    private void startOpenAnimationType2(final FabCircleRevealAnimatorListener listener, final boolean isTheMirror) {

        // Positive translationY moves the fab down. The value is half of halfScreenHeight, for
        // example ±480 px on a 1920 px screen, which is why the reveal uses
        // rootLayoutBigRadiusActivityAnimation.
        if (isTheMirror)
            fabActivityAnimation.setTranslationY(halfScreenHeightActivityAnimation / 2);
        else
            fabActivityAnimation.setTranslationY(-halfScreenHeightActivityAnimation / 2);

        // Establecer estado inicial del fab
        setInitialFabAnimationState(0.0f, 0.6f, 0.6f); /* alpha, scaleX, scaleY */

        // Iniciar la animacion en grande: escala exterior y superposicioin de imagen
        fabActivityAnimation.animate().setStartDelay(0).setDuration(FAB_SCALE_BIG_DURATION).alpha(1.0f)
                .rotationBy(FAB_ROTATE_MEDIUM_AMOUNT).scaleX(1.0f).scaleY(1f).withEndAction(new Runnable() {

            @Override
            public void run() {
                // Iniciar la animacion de expansion del contendio.
                openCircularRevealAnimationWithScaleContent(listener, fabActivityAnimation,
                        rootLayoutBigRadiusActivityAnimation);
            }
        });
    }

    /**
     * Metodo que realiza la animacion para intentar abrir la actividad.
     * El boton aparece escalandose y rotando, y despues se expande el contenido.
     */
    private void startOpenAnimationType3(final FabCircleRevealAnimatorListener listener, boolean isTheMirror) {

        // Establecer estado inicial del fab
        setInitialFabAnimationState(0.0f, 0.6f, 0.6f); /* alpha, scaleX, scaleY */

        // Iniciar la animacion en grande: escala exterior y superposicioin de imagen
        fabActivityAnimation.animate().setStartDelay(0).setDuration(FAB_SCALE_BIG_DURATION).alpha(1.0f)
                .rotationBy(FAB_ROTATE_MEDIUM_AMOUNT).scaleX(1.0f).scaleY(1f).withEndAction(new Runnable() {

            @Override
            public void run() {
                // Iniciar la animacion de expansion del contendio.
                openCircularRevealAnimationWithScaleContent(listener, rootLayoutActivityAnimation,
                        rootLayoutRadiusActivityAnimation);
            }
        });
    }



    // ------------------------------------------------ Modo cierre ----------------------------------------------

    /**
     * Metodo que inicia la animacion de cierre de la actividad actual.
     * @param listener FabCircleRevealAnimatorListener
     */
    protected void startCloseAnimation(FabCircleRevealAnimatorListener listener) {
        // Closing from the activity's own type is never mirrored.
        closeAnimation(listener, getAnimationType(), false);
    }

    /**
     * Metodo que inicia la animacion de cierre especificada en el parametro
     * @param listener listener
     * @param animationType tipo de la animacion
     */
    protected void startActivityCloseAnimation(FabCircleRevealAnimatorListener listener, int animationType) {
        // Closing through this method always uses the mirrored variant.
        closeAnimation(listener, animationType, true);
    }


    /**
     * Metodo que se llama al inicio de la salida de la actividad.
     */
    private void closeAnimation(final FabCircleRevealAnimatorListener listener, int animationType, boolean isTheMirror) {

        if (!isTheAnimationRunning) {

            FabCircleRevealAnimatorListener listenerAux = new FabCircleRevealAnimatorListener() {
                @Override
                public void onAnimationEnd() {

                    isTheAnimationRunning = false;

                    if (listener != null)
                        listener.onAnimationEnd();
                }
            };

            switch (animationType) {
                case TYPE_MAIN:
                    startCloseAnimationType0(listenerAux, isTheMirror);
                    break;
                case TYPE_BONUS_A:
                    startCloseAnimationType1(listenerAux, isTheMirror);
                    break;
                case TYPE_BONUS_B:
                    startCloseAnimationType2(listenerAux, isTheMirror);
                    break;
                case TYPE_BONUS_C:
                    startCloseAnimationType3(listenerAux, isTheMirror);
                    break;
                default:
                    startCloseAnimationType0(listenerAux, isTheMirror);
            }

            isTheAnimationRunning = true;
        }
    }

    /**
     * Metodo que realiza la animacion de cierre de la actividad.
     * Ocurre cuando se contrae la ventana hasta el boton y acto seguido se desplaza
     * por una curva de bezier cuadratica.
     */
    private void startCloseAnimationType0(final FabCircleRevealAnimatorListener listener,
                                          final boolean isTheMirror) {
        // Empezar a encoger la ventana.
        closeCircularRevealAnimationWithScaleContent(rootLayoutActivityAnimation, rootLayoutRadiusActivityAnimation);

        // Clears any vertical offset left by a type 2 open, so the fab reappears at its laid-out
        // position where the curve starts (0,0).
        fabActivityAnimation.setTranslationY(0);

        // Iniciar animacion de pequenio: escala a una inicial y replica de la imagen.
        fabActivityAnimation.animate().setStartDelay(600).setDuration(FAB_SCALE_SMALL_DURATION).alpha(1.0f)
                .rotationBy(FAB_ROTATE_SMALL_AMOUNT).scaleX(1.0f).scaleY(1.0f).withEndAction(new Runnable() {

            @Override
            public void run() {
                // Coordenadas de la curva
                float p0x = 0;
                float p0y = 0;
                float p1x = fabRadiusActivityAnimation * 3;
                float p1y = -halfScreenHeightActivityAnimation / 2;
                float p2x = 0;
                // Leaves upward by halfScreenHeight plus one fab radius. The mirrored variant
                // flips the y values and leaves downward.
                float p2y = -halfScreenHeightActivityAnimation - fabRadiusActivityAnimation;

                // En modo espejo la curva se vera reflejada.
                if (isTheMirror) {
                    p1y *= -1;
                    p2y *= -1;
                }

                // Dibuja un path que traza una curva de bezier cuadratica (quadTo), vertical.
                Path path = new Path();
                path.moveTo(p0x, p0y);
                path.quadTo(p1x, p1y, p2x, p2y);

                quadraticBezierWithRotation(path, new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);

                        if (listener != null)
                            listener.onAnimationEnd();
                    }
                });
            }
        });
    }

    /**
     * Metodo que realiza la animacion de cierre de la actividad.
     * Ocurre cuando se contrae la ventana hasta el boton y acto seguido empieza el movimiento del
     * boton por una curva de tipo bezier.
     */
    private void startCloseAnimationType1(final FabCircleRevealAnimatorListener listener,
                                          final boolean isTheMirror) {
        // Empezar a encoger la ventana.
        closeCircularRevealAnimationWithScaleContent(rootLayoutActivityAnimation, rootLayoutRadiusActivityAnimation);

        fabActivityAnimation.setTranslationY(0);

        // Iniciar animacion de pequenio: escala a una inicial y replica de la imagen.
        fabActivityAnimation.animate().setStartDelay(600).setDuration(FAB_SCALE_SMALL_DURATION).alpha(1.0f)
                .rotationBy(FAB_ROTATE_SMALL_AMOUNT).scaleX(1.0f).scaleY(1.0f).withEndAction(new Runnable() {

            @Override
            public void run() {
                // Coordenadas de la curva
                float p0x = 0;
                float p0y = 0;
                float p1x = halfScreenWidthActivityAnimation / 2;
                float p1y = -fabRadiusActivityAnimation * 3;
                // Leaves one half width plus one fab radius to the right. The mirrored variant
                // leaves to the left.
                float p2x = halfScreenWidthActivityAnimation + fabRadiusActivityAnimation;
                float p2y = 0;

                // En modo espejo la curva se vera reflejada.
                if (isTheMirror) {
                    p1x *= -1;
                    p2x *= -1;
                }

                // Dibuja un path que traza una curva de bezier cuadratica (quadTo).
                Path path = new Path();
                path.moveTo(p0x, p0y);
                path.quadTo(p1x, p1y, p2x, p2y);

                quadraticBezierWithRotation(path, new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);

                        if (listener != null)
                            listener.onAnimationEnd();
                    }
                });
            }
        });
    }

    /**
     * Metodo que realiza la animacion de cierre de la actividad.
     * Ocurre cuando se contrae la ventana hasta el boton y acto seguido el boton
     * rota y se encoge hasta desaparecer.
     */
    private void startCloseAnimationType2(final FabCircleRevealAnimatorListener listener, boolean isTheMirror) {

        // Uses the same offset rule as the type 2 open, so the shrink ends where that reveal began
        // when the mirror flags match. The translation must be set before the reveal is created on
        // the fab view.
        if (isTheMirror)
            fabActivityAnimation.setTranslationY(halfScreenHeightActivityAnimation / 2);
        else
            fabActivityAnimation.setTranslationY(-halfScreenHeightActivityAnimation / 2);

        // Empezar a encoger la ventana.
        closeCircularRevealAnimationWithScaleContent(fabActivityAnimation, rootLayoutBigRadiusActivityAnimation);

        // Iniciar animacion de pequenio: escala a una inicial y replica de la imagen.
        fabActivityAnimation.animate().setStartDelay(600).setDuration(FAB_SCALE_SMALL_DURATION).alpha(1.0f)
                .rotationBy(FAB_ROTATE_SMALL_AMOUNT).scaleX(1.0f).scaleY(1.0f).withEndAction(new Runnable() {

            @Override
            public void run() {
                // Rotar el boton mientras se encoge y se hace transparente
                fabActivityAnimation.animate().setStartDelay(0).setDuration(FAB_SCALE_BIG_DURATION).alpha(0.0f)
                        .rotationBy(FAB_ROTATE_MEDIUM_AMOUNT).scaleX(0.6f).scaleY(0.6f)
                        .withEndAction(new Runnable() {

                            @Override
                            public void run() {
                                if (listener != null)
                                    listener.onAnimationEnd();
                            }
                        });
            }
        });
    }

    /**
     * Metodo que realiza la animacion de cierre de la actividad.
     * Ocurre cuando se contrae la ventana hasta el boton y acto seguido el boton
     * rota y se encoge hasta desaparecer.
     */
    private void startCloseAnimationType3(final FabCircleRevealAnimatorListener listener, boolean isTheMirror) {

        fabActivityAnimation.setTranslationY(0);

        // Empezar a encoger la ventana.
        closeCircularRevealAnimationWithScaleContent(rootLayoutActivityAnimation, rootLayoutRadiusActivityAnimation);

        // Iniciar animacion de pequenio: escala a una inicial y replica de la imagen.
        fabActivityAnimation.animate().setStartDelay(600).setDuration(FAB_SCALE_SMALL_DURATION).alpha(1.0f)
                .rotationBy(FAB_ROTATE_SMALL_AMOUNT).scaleX(1.0f).scaleY(1.0f).withEndAction(new Runnable() {

            @Override
            public void run() {
                // Rotar el boton mientras se encoge y se hace transparente
                fabActivityAnimation.animate().setStartDelay(0).setDuration(FAB_SCALE_BIG_DURATION).alpha(0.0f)
                        .rotationBy(FAB_ROTATE_MEDIUM_AMOUNT).scaleX(0.6f).scaleY(0.6f)
                        .withEndAction(new Runnable() {

                            @Override
                            public void run() {
                                if (listener != null)
                                    listener.onAnimationEnd();
                            }
                        });
            }
        });
    }

    // -------------------------------------------------- Metodos de estado de la actividad-------------------------------------------------------

    @Override
    protected void onPause() {
        // isInTheBackground is set to true while paused. onResume sets it back to false, and
        // startOpenAnimation reads it.
        isInTheBackground = true;
        super.onPause();
    }

    @Override
    protected void onResume() {
        isInTheBackground = false;
        super.onResume();
    }

    // -------------------------------------------------- Metodos privados necesarios -------------------------------------------------------

    /**
     * Metodo que permite lanzar la animacion de apertura la actividad.
     * Contrae el boton del fabAnimation y expande el contenido de toda la pagina.
     * @param rootLayoutRadius radio final de la animacion.
     */
    private void openCircularRevealAnimationWithScaleContent(final FabCircleRevealAnimatorListener listener, View fabView, float rootLayoutRadius) {
        // Animar la escala de contracion del boton.
        fabActivityAnimation.animate().setStartDelay(0).setDuration(FAB_SCALE_SMALL_DURATION).alpha(0.0f)
                .rotationBy(FAB_ROTATE_SMALL_AMOUNT).scaleX(1.4f).scaleY(1.4f);

        // Animacion de expansion del contenido.
        CircularRevealAnimation.createCircularRevealAnimation(rootLayoutActivityAnimation, fabView,
                fabRadiusActivityAnimation * 0.9f, rootLayoutRadius
                , null, CIRCULAR_DURATION).start();

        // Establecer el estado inicial de la animacion del contenido.
        setInitialContentAnimationState(0.0f, CONTENT_SCALE_AMOUNT,
                CONTENT_SCALE_AMOUNT); /* alpha, scaleX, scaleY */

        // Animar el contendio para hacerlo visible.
        contentActivityAnimation.animate().alpha(1f).scaleX(1.0f).scaleY(1.0f).setDuration(CIRCULAR_DURATION)
                .withEndAction(new Runnable() {

                    @Override
                    public void run() {
                        if (listener != null)
                            listener.onAnimationEnd();
                    }

                }).start();
    }

    /**
     * Metodo que permite lanzar la animacion de cierre de la actividad.
     * Contrae la pantalla del activiy cerrando y contrae el contenido de la misma.
     */
    private void closeCircularRevealAnimationWithScaleContent(View fabView, float rootLayoutRadius) {
        // Animacion el circulo de contraccioin.
        CircularRevealAnimation.createCircularRevealAnimation(rootLayoutActivityAnimation, fabView, rootLayoutRadius,
                fabRadiusActivityAnimation * 0.9f
                , new AnimatorListenerAdapter() {

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);

                        // Hides the root once the circle has shrunk to the fab size. The
                        // restored-state branch of startOpenAnimation makes it visible again.
                        rootLayoutActivityAnimation.setVisibility(View.INVISIBLE);
                    }

                }, CIRCULAR_DURATION).start();

        // Establecer posicion inicial del contenido.
        setInitialContentAnimationState(1.0f, 1.0f,
                1.0f); /* alpha, scaleX, scaleY */

        // Animar la contraccion del contenido con una escala.
        contentActivityAnimation.animate().alpha(0f).scaleX(CONTENT_SCALE_AMOUNT).scaleY(CONTENT_SCALE_AMOUNT)
                .setDuration(CIRCULAR_DURATION).start();
    }



    /**
     * Metodo que realiza la transicion del boton.
     * Anima al boton a lo largo de una curva cuadratica bezier, y revoluciones de rotacion del icono.
     */
    private void quadraticBezierWithRotation(Path path, AnimatorListenerAdapter listener) {
        // Iniciar una animacion por rotacion del boton con objectAnimator component.
        ObjectAnimator traslationAnim = ObjectAnimator.ofFloat(fabActivityAnimation, View.TRANSLATION_X,
                View.TRANSLATION_Y, path);
        // ROTATION is animated from an absolute 0, so any angle left by earlier rotationBy calls
        // jumps back to 0 when the curve starts.
        ObjectAnimator rotationAnim = ObjectAnimator.ofFloat(fabActivityAnimation, View.ROTATION, 0f,
                FAB_ROTATE_BIG_AMOUNT);

        // Crear un AnimatorSet, para que puedan darse dos animaciones deferentes a la vez.
        AnimatorSet as = new AnimatorSet();

        // Translation and rotation start together.
        as.play(traslationAnim).with(rotationAnim);
        // The set's duration overrides both children, so each lasts 900 ms.
        as.setDuration(FAB_DURATION);
        // The listener is attached to the set, so it fires once, after both animations.
        as.addListener(listener);

        as.start();
    }



    /**
     * Metodo que establece el estado inicial de la animacion.
     * Establecerla transparente y pequenia.
     * @param alpha alpha
     * @param scaleX escalado en la horizontal
     * @param scaleY escalado en la vertical
     */
    private void setInitialContentAnimationState(float alpha, float scaleX, float scaleY) {
        contentActivityAnimation.setAlpha(alpha);
        contentActivityAnimation.setScaleX(scaleX);
        contentActivityAnimation.setScaleY(scaleY);
    }

    /**
     * Metodo que establece el estado inicial de la animacion del fab.
     * Establecerla pequenia y transparente.
     * @param alpha alpha
     * @param scaleX escalado en la horizontal
     * @param scaleY escalado en la vertical
     */
    private void setInitialFabAnimationState(float alpha, float scaleX, float scaleY) {
        fabActivityAnimation.setAlpha(alpha);
        fabActivityAnimation.setScaleX(scaleX);
        fabActivityAnimation.setScaleY(scaleY);
    }

    public static int getRandomAnimationType() {
        // nextInt(4) returns 0 to 3, one of the four types with equal chance.
        return new Random().nextInt(TYPE_BONUS_C + 1);
    }

}
