-- Stand-in for the C168 loader database (PostgreSQL): the schemas, tables and functions that
-- brivaza.v0.DbAccessImpl and brivaza.v1.DbAccessImpl call. Load it into both databases, the
-- primary and the secondary (connection conD163): psql -d NAME -f stubs/db/c168.sql
-- The functions' OUT columns are the statements' output parameters, in order.
create schema if not exists dec_serv;
create schema if not exists c168_loader;
create schema if not exists c168_loader_v1;

create sequence if not exists dec_serv.c168_id;
create table if not exists dec_serv.erori_auto (tip text, continut text, data timestamp default now());

create or replace function dec_serv.insert_error_auto(text, text) returns varchar
language plpgsql as $$
begin
    insert into dec_serv.erori_auto (tip, continut) values ($1, $2);
    return null;
end $$;

-- the header id of this session, set by insert_c168
create or replace function dec_serv.id_sesiune() returns bigint
language sql as $$ select nullif(current_setting('c168.id', true), '')::bigint $$;

create table if not exists c168_loader.c168 (
    id bigint primary key,
    an text, luna text, den_l text, cui text, judet_l text, sector_l text, localit_l text,
    adresa_l text, codp_l text, tel_l text, email_l text, ufisc_l text,
    data_inregistrare text, numar_inregistrare text
);
create table if not exists c168_loader.contract (
    c168_id bigint references c168_loader.c168 on delete cascade,
    id_contract text, bifa_modif text, bifa_incet text, nr_cerere text, nr_c text, data_c text,
    per1_c text, per2_c text, judet_c text, sector_c text, localit_c text, adresa_c text,
    codp_c text, nr_m text, data_m text, per1_m text, per2_m text, nr_s text, data_s text,
    motiv_s text
);

-- primary: a new header, its id, registration date and number; it becomes the session's header
create or replace function c168_loader.insert_c168(text, text, text, text, text, text, text, text,
    text, text, text, text,
    out o_mesaj varchar, out o_nivel integer, out o_id bigint, out o_data varchar, out o_numar varchar)
language plpgsql as $$
begin
    o_id := nextval('dec_serv.c168_id');
    o_data := to_char(current_date, 'DD.MM.YYYY');
    o_numar := 'C168-' || o_id;
    insert into c168_loader.c168 values (o_id,
        $1, $2, $3, $4, $5, $6, $7, $8, $9, $10, $11, $12, o_data, o_numar);
    perform set_config('c168.id', o_id::text, false);
    o_nivel := 0;
end $$;

-- secondary: the header with the id, date and number that the primary gave
create or replace function c168_loader.insert_c168(text, text, text, text, text, text, text, text,
    text, text, text, text, bigint, text, text,
    out o_mesaj varchar, out o_nivel integer)
language plpgsql as $$
begin
    insert into c168_loader.c168 values ($13,
        $1, $2, $3, $4, $5, $6, $7, $8, $9, $10, $11, $12, $14, $15);
    perform set_config('c168.id', $13::text, false);
    o_nivel := 0;
end $$;

create or replace function c168_loader.insert_contract(text, text, text, text, text, text, text,
    text, text, text, text, text, text, text, text, text, text, text, text, text,
    out o_mesaj varchar, out o_nivel integer)
language plpgsql as $$
begin
    insert into c168_loader.contract values (dec_serv.id_sesiune(),
        $1, $2, $3, $4, $5, $6, $7, $8, $9, $10, $11, $12, $13, $14, $15, $16, $17, $18, $19, $20);
    o_nivel := 0;
end $$;

-- the registration number of the session's header
create or replace function c168_loader.validari_finale(out o_mesaj varchar, out o_nivel integer)
language plpgsql as $$
begin
    select numar_inregistrare into o_mesaj from c168_loader.c168 where id = dec_serv.id_sesiune();
    o_nivel := 0;
end $$;

-- a negative code drops the session's declaration
create or replace function c168_loader.end_declaratie(integer, out o_mesaj varchar, out o_nivel integer)
language plpgsql as $$
begin
    if $1 < 0 then
        delete from c168_loader.c168 where id = dec_serv.id_sesiune();
    end if;
    perform set_config('c168.id', '', false);
    o_nivel := 0;
end $$;

create table if not exists c168_loader_v1.c168 (
    id bigint primary key,
    an text, luna text, nume_decl text, pren_decl text, func_decl text, d_rec text, den_l text,
    cif text, rs_l text, judet_l text, cod_localit_l text, cod_strada_l text, localit_l text,
    strada_l text, nr_l text, tara_l text, adresa_l text, codp_l text, tel_l text, email_l text,
    ufisc_l text,
    data_inregistrare text, numar_inregistrare text
);
create table if not exists c168_loader_v1.contract (
    c168_id bigint references c168_loader_v1.c168 on delete cascade,
    den_ch text, cif_ch text, rs_ch text, judet_ch text, cod_localit_ch text, cod_strada_ch text,
    localit_ch text, strada_ch text, nr_ch text, tara_ch text, adresa_ch text, codp_ch text,
    tel_ch text, email_ch text, fractie_n1 text, fractie_n2 text, proc_n3 text, id_contract text,
    bifa_modif text, bifa_incet text, nr_cerere text, nr_i text, data_i text, per1_c text,
    per2_c text, bifa_bun text, judet_c text, cod_localit_c text, cod_strada_c text,
    localit_c text, strada_c text, nr_c text, adresa_c text, codp_c text, chirie1 text,
    moneda1 text, mobil text, nr_m text, data_m text, per1_m text, per2_m text, chirie2 text,
    moneda2 text, nr_s text, data_s text, motiv_s text
);

-- primary: a new header, its id, registration date and number; it becomes the session's header
create or replace function c168_loader_v1.insert_c168(text, text, text, text, text, text, text,
    text, text, text, text, text, text, text, text, text, text, text, text, text, text,
    out o_mesaj varchar, out o_nivel integer, out o_id bigint, out o_data varchar, out o_numar varchar)
language plpgsql as $$
begin
    o_id := nextval('dec_serv.c168_id');
    o_data := to_char(current_date, 'DD.MM.YYYY');
    o_numar := 'C168-' || o_id;
    insert into c168_loader_v1.c168 values (o_id,
        $1, $2, $3, $4, $5, $6, $7, $8, $9, $10, $11, $12, $13, $14, $15, $16, $17, $18, $19, $20,
        $21, o_data, o_numar);
    perform set_config('c168.id', o_id::text, false);
    o_nivel := 0;
end $$;

-- secondary: the header with the id, date and number that the primary gave
create or replace function c168_loader_v1.insert_c168(text, text, text, text, text, text, text,
    text, text, text, text, text, text, text, text, text, text, text, text, text, text, bigint,
    text, text,
    out o_mesaj varchar, out o_nivel integer)
language plpgsql as $$
begin
    insert into c168_loader_v1.c168 values ($22,
        $1, $2, $3, $4, $5, $6, $7, $8, $9, $10, $11, $12, $13, $14, $15, $16, $17, $18, $19, $20,
        $21, $23, $24);
    perform set_config('c168.id', $22::text, false);
    o_nivel := 0;
end $$;

create or replace function c168_loader_v1.insert_contract(text, text, text, text, text, text, text,
    text, text, text, text, text, text, text, text, text, text, text, text, text, text, text, text,
    text, text, text, text, text, text, text, text, text, text, text, text, text, text, text, text,
    text, text, text, text, text, text, text,
    out o_mesaj varchar, out o_nivel integer)
language plpgsql as $$
begin
    insert into c168_loader_v1.contract values (dec_serv.id_sesiune(),
        $1, $2, $3, $4, $5, $6, $7, $8, $9, $10, $11, $12, $13, $14, $15, $16, $17, $18, $19, $20,
        $21, $22, $23, $24, $25, $26, $27, $28, $29, $30, $31, $32, $33, $34, $35, $36, $37, $38,
        $39, $40, $41, $42, $43, $44, $45, $46);
    o_nivel := 0;
end $$;

-- the registration number of the session's header
create or replace function c168_loader_v1.validari_finale(out o_mesaj varchar, out o_nivel integer)
language plpgsql as $$
begin
    select numar_inregistrare into o_mesaj from c168_loader_v1.c168 where id = dec_serv.id_sesiune();
    o_nivel := 0;
end $$;

-- a negative code drops the session's declaration
create or replace function c168_loader_v1.end_declaratie(integer, out o_mesaj varchar, out o_nivel integer)
language plpgsql as $$
begin
    if $1 < 0 then
        delete from c168_loader_v1.c168 where id = dec_serv.id_sesiune();
    end if;
    perform set_config('c168.id', '', false);
    o_nivel := 0;
end $$;

-- secondary: clears what is staged there, in both versions; the argument is the declaration id,
-- which no staged row keeps here
create or replace function c168_loader.delete_all(bigint, out o_mesaj varchar, out o_nivel integer)
language plpgsql as $$
begin
    delete from c168_loader.c168;
    delete from c168_loader_v1.c168;
    o_nivel := 0;
end $$;
