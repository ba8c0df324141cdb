package com.teldetro.gamesdk;

import static org.junit.Assert.assertEquals;

import com.teldetro.gamesdk.net.model.EncryptType;
import com.teldetro.gamesdk.net.service.LoginService;

import org.junit.Test;

public class SmokeTest extends SdkTestBase {
    @Test
    public void registerThenLogin() throws Exception {
        String u = unique("smk");
        assertEquals(1, register(u, "abc123").getRet());
        assertEquals(1, new LoginService().login(u, "abc123", EncryptType.NONE, "1").getRet());
    }
}
