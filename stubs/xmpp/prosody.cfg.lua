-- Part of the XMPP stand-in: the configuration of Debian's prosody, the chat server that XmppService talks to
-- (the code's 203.0.113.10, pointed at 127.0.0.1 by -Dxmpp.host). Accounts are made by the app itself through in-band
-- registration (XmppService.createNewUser); Smack 3.1.0 logs in with PLAIN over an unencrypted stream. The folder of
-- its data, log and pid file comes from the environment: PROSODY_DIR (xmpp.Prosody sets it to target/prosody).
run_as_root = true
data_path = ENV_PROSODY_DIR .. "/data"
pidfile = ENV_PROSODY_DIR .. "/prosody.pid"
certificates = ENV_PROSODY_DIR .. "/certs"
interfaces = { "127.0.0.1" }; c2s_ports = { 5222 }; c2s_interfaces = { "127.0.0.1" }
c2s_require_encryption = false; s2s_require_encryption = false
allow_unencrypted_plain_auth = true
authentication = "internal_hashed"
allow_registration = true
conflict_resolve = "increment"
modules_enabled = { "roster"; "saslauth"; "legacyauth"; "register"; "disco"; "ping"; "posix" }
modules_disabled = { "s2s" }
log = { { levels = { min = "info" }, to = "file", filename = ENV_PROSODY_DIR .. "/prosody.log" } }
VirtualHost "203.0.113.10"
