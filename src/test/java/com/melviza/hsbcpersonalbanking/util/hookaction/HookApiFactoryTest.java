package com.melviza.hsbcpersonalbanking.util.hookaction;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.melviza.hsbcpersonalbanking.application.HSBCMain;
import com.melviza.hsbcpersonalbanking.jsbridge.actions.TokenTypeHook;
import com.melviza.hsbcpersonalbanking.nfc.hooks.HookRegistry;
import com.melviza.hsbcpersonalbanking.nfc.hooks.PhoneModelHook;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Stream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = HSBCMain.class)
public class HookApiFactoryTest {

    private static Map<?, ?> hooksOf(Class<?> registry) throws Exception {
        Field hooks = registry.getDeclaredField("HOOKS");
        hooks.setAccessible(true);
        return (Map<?, ?>) hooks.get(null);
    }

    @Test
    public void everyHookClassOfTheAppIsRegistered() throws Exception {
        Set<Class<?>> registered = new HashSet<Class<?>>();
        for (Object hook : hooksOf(HookApiFactory.class).values()) {
            registered.add(hook.getClass());
        }
        for (Object hook : hooksOf(HookRegistry.class).values()) {
            registered.add(hook.getClass());
        }
        List<String> missing = new ArrayList<String>();
        Path classes = Paths.get("target/classes");
        try (Stream<Path> files = Files.walk(classes.resolve("com/melviza/hsbcpersonalbanking"))) {
            for (Path file : (Iterable<Path>) files::iterator) {
                String name = classes.relativize(file).toString();
                if (!name.endsWith(".class") || name.contains("$")) {
                    continue;
                }
                Class<?> type = Class.forName(name.substring(0, name.length() - 6).replace('/', '.'), false,
                        getClass().getClassLoader());
                if (BaseHook.class.isAssignableFrom(type) && !Modifier.isAbstract(type.getModifiers())
                        && !registered.contains(type)) {
                    missing.add(type.getName());
                }
            }
        }
        assertEquals(new ArrayList<String>(), missing);
    }

    @Test
    public void addressesAndNamesReachOneHookPerName() {
        BaseHook inApp = HookApiFactory.getHook("hsbc://OpenInApp?url=http%3A%2F%2Flocalhost%2Fa%3Fb%3Dc&needCustomStyle=true");
        assertTrue(inApp instanceof OpenInAppHook);
        assertEquals("http://localhost/a?b=c", inApp.getParams().get("url"));
        assertEquals("OpenInApp", inApp.getParams().get("function"));

        BaseHook keepAlive = HookApiFactory.getHook("hsbc://hook?function=ShouldKeepAliveWithPeriod&period=60");
        assertSame(keepAlive, HookApiFactory.getHook("ShouldKeepAliveWithPeriod"));
        assertEquals("60", keepAlive.getParams().get("period"));
        assertSame(keepAlive, HookApiFactory.getHookApi("ShouldKeepAliveWithPeriod"));

        assertTrue(HookApiFactory.getHook("SetCurrentLogonState") instanceof TokenTypeHook);
        assertTrue(HookApiFactory.getHook("hsbc://nfcGetPhoneModel?callbackjs=model") instanceof PhoneModelHook);
        assertNull(HookApiFactory.getHookApi("OpenInApp"));
        assertNull(HookApiFactory.getHook("hsbc://NoSuchHook"));
        assertNull(HookApiFactory.getHook(null));
    }
}
