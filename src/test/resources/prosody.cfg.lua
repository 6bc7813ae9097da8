-- The chat (XMPP) server for the app, Debian's prosody, on loopback: accounts are opened by the
-- app itself (in-band registration), groups live on muc.localhost. @DIR@ and @PORT@ are filled
-- in: prosody --config FILE
run_as_root = true
data_path = "@DIR@"
pidfile = "@DIR@/prosody.pid"
log = { info = "@DIR@/prosody.log" }
interfaces = { "127.0.0.1" }
c2s_ports = { @PORT@ }
s2s_ports = { }
c2s_direct_tls_ports = { }
http_ports = { }
https_ports = { }
c2s_require_encryption = false
allow_registration = true
authentication = "internal_hashed"
modules_enabled = { "roster", "saslauth", "disco", "register", "offline" }
modules_disabled = { "s2s" }
VirtualHost "localhost"
Component "muc.localhost" "muc"
